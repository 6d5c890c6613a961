/*
 * Supplies a textured shader that draws each texel unchanged but discards fully transparent ones,
 * so they write nothing to the framebuffer. ShaderCache builds it for the MASK filter.
 */
package org.lansaza.glengine.shaders;

import org.lansaza.lib.AppLog;

public class AlphaMaskShader extends ShaderProgram {

    private static final String TAG4 = AppLog.tagFor(AlphaMaskShader.class);

    /**
     * Only an alpha of exactly 0.0 is discarded. A texel with alpha 0.01 is still drawn.
     */
    protected static final String ALPHA_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexPos;\n" +
            "void main() {\n" +
            "  vec4 basecolor = texture2D(uTexture, vTexPos);\n" +
            "  if(basecolor.a == 0.0){\n" +
            "    discard;\n" +
            "  }\n" +
            "  gl_FragColor = basecolor;\n" +
            "}\n";

    protected AlphaMaskShader() {
        super(VERTEX_SHADER, ALPHA_FRAGMENT_SHADER );
    }

}
