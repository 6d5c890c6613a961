/*
 * Wraps one GL program built from a vertex source and a fragment source, and caches the locations
 * of its attributes and uniforms. load runs fetchLocations, which compiles and links through
 * ShaderCache.createProgram and then queries locations; it then marks the program linked and calls
 * the onLoaded hook. release deletes the program, clears the flag and calls onRelease. Subclasses
 * override fetchLocations, calling the base version first, to read their own uniforms. The setters
 * write uniforms of whatever program is current, so they belong after ShaderCache.getShader has
 * called glUseProgram.
 */
package org.lansaza.glengine.shaders;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.lansaza.lib.AppLog;

public class ShaderProgram {

    private static final String TAG = AppLog.tagFor(ShaderProgram.class);

    protected static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexPos;\n" +
            "varying vec2 vTexPos;\n" +
            "uniform mat4 uMvpMatrix;\n" +
            "void main() {\n" +
            "  vTexPos = aTexPos;\n" +
            "  gl_Position = uMvpMatrix * vec4(aPosition.xy, 0.0, 1.0);\n" +
            "}\n";

    /**
     * Default fragment stage, which copies the sampled texel as it is.
     */
    protected static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexPos;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexPos);\n" +
            "}\n";

    /**
     * GL program name. It is 0 before the first load, and also when compiling or linking failed.
     */
    protected int program;

    private final String vertexSource;
    private final String fragmentSource;

    private int positionLocation;
    private int texPosLocation;
    /**
     * Stays -1 until fetchLocations runs. GL also returns -1 for a name the shader does not use,
     * and uniform calls with -1 are ignored.
     */
    private int mvpMatrixLocation = -1;
    private int textureLocation;
    private boolean linked;

    protected ShaderProgram() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    protected ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    protected final void release() {
        linked = false;
        GLES20.glDeleteProgram(program);
        onRelease();
    }

    protected void onRelease() {
    }

    protected void fetchLocations() {
        program = ShaderCache.createProgram(vertexSource, fragmentSource);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        // Untextured shaders skip these lookups, which leaves texPosLocation and textureLocation
        // at 0.
        if (hasTexture()) {
            texPosLocation = GLES20.glGetAttribLocation(program, "aTexPos");
            textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
        }
    }

    public final int getPositionLocation() {
        return positionLocation;
    }

    public final int getTexPosLocation() {
        return texPosLocation;
    }

    /**
     * Reloads lazily, so a released program is rebuilt the next time its name is requested.
     */
    public final int getProgram() {
        if (!isLinked()) {
            load();
        }
        return program;
    }

    public final int getMvpMatrixLocation() {
        return mvpMatrixLocation;
    }

    public final int getTextureLocation() {
        return textureLocation;
    }

    /**
     * Subclasses return false when their shaders declare no aTexPos or uTexture.
     */
    public boolean hasTexture() {
        return true;
    }

    protected final void load() {
        fetchLocations();
        // linked is set after fetchLocations returns, so onLoaded runs with the locations already
        // filled.
        linked = true;
        onLoaded();
    }

    public final boolean isLinked() {
        return linked;
    }

    protected void onLoaded() {
    }

    public final void setFloat(int handle, float value) {
        GLES20.glUniform1f(handle, value);
    }

    public final void setFloatArray(int handle, int count, FloatBuffer buffer) {
        GLES20.glUniform1fv(handle, count, buffer);
    }

    public final void setVec2(int handle, FloatBuffer data) {
        GLES20.glUniform2fv(handle, 1, data);
    }

    public final void setVec3(int handle, FloatBuffer data) {
        GLES20.glUniform3fv(handle, 1, data);
    }

    public final void setVec4(int handle, FloatBuffer data) {
        GLES20.glUniform4fv(handle, 1, data);
    }

    public final void setInt(int handle, int value) {
        GLES20.glUniform1i(handle, value);
    }

    public final void setPoint(int handle, PointF point) {
        // Allocates a new two-float array on each call.
        GLES20.glUniform2fv(handle, 1, new float[] {point.x, point.y}, 0);
    }

    public final void setMatrix3(int handle, float[] matrix) {
        GLES20.glUniformMatrix3fv(handle, 1, false, matrix, 0);
    }

    public final void setMatrix4(int handle, float[] matrix) {
        GLES20.glUniformMatrix4fv(handle, 1, false, matrix, 0);
    }
}
