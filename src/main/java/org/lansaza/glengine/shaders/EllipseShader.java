/*
 * Provides the ShapeShader fragment stage for a filled ellipse. Each fragment's position is tested
 * against the ellipse given by uShapeCenter and uShapeSize. Fragments inside get uShapeColor,
 * passed through the color matrix and vector, while fragments outside are discarded. ShaderCache
 * creates it for the OVAL filter.
 */
package org.lansaza.glengine.shaders;

import org.lansaza.lib.AppLog;

public class EllipseShader extends ShapeShader {

    private static final String TAG6 = AppLog.tagFor(EllipseShader.class);

    /**
     * dist is the normalized ellipse equation, so it is 1 on the edge and edge fragments are kept.
     * With size (2,1) and center (0,0), position (0.5,0.25) gives 0.25+0.25 = 0.5 and is drawn,
     * while (1,0.5) gives 2 and is discarded. No divide by alpha comes first, since the color is
     * not sampled from a texture.
     */
    protected static final String ELLIPSE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform mat4 uColorMatrix;\n" +
            "uniform vec4 uColorVector;\n" +
            "uniform vec4 uShapeColor;\n" +
            "uniform vec2 uShapeCenter;\n" +
            "uniform vec2 uShapeSize;\n" +
            "varying vec2 vPosition;\n" +

            "void main() {\n" +
            "  vec2 radius = vec2(uShapeSize.x/2.0, uShapeSize.y/2.0);\n" +
            "  vec2 normal = vPosition - uShapeCenter;\n" +
            "  float dx = (normal.x * normal.x) / (radius.x * radius.x);\n" +
            "  float dy = (normal.y * normal.y) / (radius.y * radius.y);\n" +
            "  float dist = dx + dy;\n" +
            "  float softness = 0.01;\n" +
            "  if (dist <= 1.0) {\n" +
            "    gl_FragColor = uShapeColor;\n" +
            "    gl_FragColor.a *= smoothstep(1.0, 1.0 - softness, dist);\n" +
            "    gl_FragColor *= uColorMatrix;\n" +
            "    gl_FragColor += uColorVector;\n" +
            "    gl_FragColor.rgb *= (gl_FragColor.a + 0.0019);\n" +
            "  } else {\n" +
            "    discard;\n" +
            "  }\n" +
            "}\n";

    protected EllipseShader() {
        super(ELLIPSE_FRAGMENT_SHADER);
    }

}
