/*
 * Builds a textured shader that recolors each texel with a 4x4 matrix plus an added vector, and
 * exposes both uniform locations through ColorUniforms. ShaderCache creates it for the COLOR
 * filter. The locations are only filled once load has run fetchLocations.
 */
package org.lansaza.glengine.shaders;

import android.opengl.GLES20;

import org.lansaza.lib.AppLog;

public class ColorMatrixShader extends ShaderProgram implements ColorUniforms {

    private static final String TAG3 = AppLog.tagFor(ColorMatrixShader.class);

    /**
     * Rgb is divided by alpha before the matrix and multiplied back afterwards, and the 0.0019
     * keeps alpha 0 from dividing by zero. With an identity matrix and a zero vector, texel
     * (0.25,0.25,0.25,0.5) becomes about 0.498 gray and then returns to about 0.25.
     */
    protected static final String COLOR_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform mat4 uColorMatrix;\n" +
            "uniform vec4 uColorVector;\n" +
            "varying vec2 vTexPos;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(uTexture, vTexPos);\n" +
            "   gl_FragColor.rgb /= (gl_FragColor.a + 0.0019);\n" +
            "   gl_FragColor *= uColorMatrix;\n" +
            "   gl_FragColor += uColorVector;\n" +
            "   gl_FragColor.rgb *= (gl_FragColor.a + 0.0019);\n" +
            "}\n";

    protected int colorMatrixLocation, colorVectorLocation;

    protected ColorMatrixShader() {
        super(VERTEX_SHADER, COLOR_FRAGMENT_SHADER);
    }

    @Override
    public int getColorMatrixLocation() {
        return colorMatrixLocation;
    }

    @Override
    public int getColorVectorLocation() {
        return colorVectorLocation;
    }

    @Override
    protected void fetchLocations() {
        // The base call must come first, because it creates program and the queries below read it.
        super.fetchLocations();
        colorMatrixLocation = GLES20.glGetUniformLocation(program, "uColorMatrix");
        colorVectorLocation = GLES20.glGetUniformLocation(program, "uColorVector");
    }
}
