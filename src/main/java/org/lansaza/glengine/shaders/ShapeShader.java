/*
 * Base for untextured shapes drawn as a quad, where a subclass's fragment shader keeps or discards
 * each fragment. The vertex stage passes aPosition straight through as the clip-space position and
 * as vPosition, so uShapeCenter and uShapeSize must be given in those same coordinates.
 * fetchLocations adds the color-matrix, color-vector and shape uniforms to the base lookups. A
 * name that a fragment shader does not declare yields -1.
 */
package org.lansaza.glengine.shaders;

import android.opengl.GLES20;

import org.lansaza.lib.AppLog;

public abstract class ShapeShader extends ShaderProgram implements ColorUniforms {

    private static final String TAG5 = AppLog.tagFor(ShapeShader.class);

    /**
     * No uMvpMatrix is declared, so getMvpMatrixLocation returns -1 for these shaders.
     */
    protected static final String SHAPE_VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "varying vec2 vPosition;\n" +
            "void main() {\n" +
            "  gl_Position = vec4(aPosition.xy, 0.0, 1.0);\n" +
            "  vPosition = aPosition.xy;\n" +
            "}\n";

    protected int shapeCenterLocation, shapeSizeLocation, shapeColorLocation;
    protected int colorMatrixLocation, colorVectorLocation;

    protected ShapeShader(String fragmentShader) {
        super(SHAPE_VERTEX_SHADER, fragmentShader);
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
    public boolean hasTexture() {
        return false;
    }

    @Override
    protected void fetchLocations() {
        super.fetchLocations();
        colorMatrixLocation = GLES20.glGetUniformLocation(program, "uColorMatrix");
        colorVectorLocation = GLES20.glGetUniformLocation(program, "uColorVector");
        shapeColorLocation = GLES20.glGetUniformLocation(program, "uShapeColor");
        shapeCenterLocation = GLES20.glGetUniformLocation(program, "uShapeCenter");
        shapeSizeLocation = GLES20.glGetUniformLocation(program, "uShapeSize");
    }

    public int getShapeCenterLocation() {
        return shapeCenterLocation;
    }

    public int getShapeColorLocation() {
        return shapeColorLocation;
    }

    public int getShapeSizeLocation() {
        return shapeSizeLocation;
    }

}
