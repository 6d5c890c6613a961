package org.lansaza.glengine.shaders;

import android.opengl.GLES20;

import org.lansaza.lib.AppLog;

public class RoundedRectShader extends ShapeShader {

    private static final String TAG7 = AppLog.tagFor(RoundedRectShader.class);

    /**
     * Fills the fragments of the quad inside the rounded corners (radius uCorners) with
     * uShapeColor and discards the rest. It applies the color matrix and vector,
     * then multiplies rgb by alpha. There is no divide step first, since the input color is not
     * taken from a texture.
     */
    protected static final String ROUNDED_RECT_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform mat4 uColorMatrix;\n" +
            "uniform vec4 uColorVector;\n" +
            "uniform vec4 uShapeColor;\n" +
            "uniform vec2 uShapeCenter;\n" +
            "uniform vec2 uShapeSize;\n" +
            "uniform float uCorners;\n" +
            "varying vec2 vPosition;\n" +

            "void main() {\n" +
            "  vec2 d = abs(vPosition - uShapeCenter) - (uShapeSize * 0.5 - vec2(uCorners));\n" +
            "  if (length(max(d, 0.0)) > uCorners) {\n" +
            "    discard;\n" +
            "  }\n" +
            "  gl_FragColor = uShapeColor;\n" +
            "  gl_FragColor *= uColorMatrix;\n" +
            "  gl_FragColor += uColorVector;\n" +
            "  gl_FragColor.rgb *= (gl_FragColor.a + 0.0019);\n" +
            "}\n";

    protected int cornersLocation;

    protected RoundedRectShader() {
        super(ROUNDED_RECT_FRAGMENT_SHADER);
    }

    public int getCornersLocation() {
        return cornersLocation;
    }

    @Override
    protected void fetchLocations() {
        // super first, since it assigns program.
        super.fetchLocations();
        cornersLocation = GLES20.glGetUniformLocation(program, "uCorners");
    }
}
