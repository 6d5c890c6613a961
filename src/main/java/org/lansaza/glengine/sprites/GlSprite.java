/*
 * Draws one textured quad for a layer with OpenGL ES 2.0, using a bitmap uploaded through
 * TextureCache and a transform built from the subclass's base matrix and the camera's matrix. Each
 * draw call runs prepareTransform, which updates the camera and asks updateTransform for the base
 * matrix. It rebuilds the vertex and texture coordinates only when the sprite is dirty or the
 * camera matrix has changed, and skips quads that fall wholly outside clip space. It then picks a
 * shader, binds uniforms and attributes, and issues a four-vertex triangle strip. Drawing,
 * uploading and recycling each lock on the instance.
 */
package org.lansaza.glengine.sprites;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.lansaza.glengine.CameraRotateView;
import org.lansaza.glengine.options.Filter;
import org.lansaza.glengine.shaders.ColorUniforms;
import org.lansaza.glengine.shaders.ShaderCache;
import org.lansaza.glengine.shaders.ShaderProgram;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.render.view.TransformState;
import org.lansaza.lib.utils.MathUtils;

public abstract class GlSprite {

    private static final String TAG = AppLog.tagFor(GlSprite.class);
    private static final boolean DEBUG = false;
    /**
     * Set once in the constructor and only returned by getLayerType.
     */
    private final int layerType;

    private TextureHandle texture;
    private float textureWidth;
    private float textureHeight;
    private final CameraRotateView camera = new CameraRotateView();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Camera matrix at the last vertex rebuild; a draw compares the current camera matrix with it
     * to decide whether the cached vertices are stale.
     */
    private final Matrix lastMatrix = new Matrix();
    /**
     * Reset to identity on every prepareTransform and then filled by the subclass's
     * updateTransform; it is applied before the camera matrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Forces updateVertices on the next draw; any change to the texture, offsets or base transform
     * sets it, and updateVertices clears it.
     */
    private boolean dirty = true;

    // Texture Coordinates
    private final float[] texCoords = new float[8];
    /**
     * One (u, v) pair per corner, in the same triangle-strip order as vertexCoords: (min,min),
     * (min,max), (max,min), (max,max).
     */
    protected final float[] defaultTexCoords = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };
    /**
     * Quad corners as x,y pairs, first in layer pixels and then, after mapping by drawMatrix, in
     * clip space.
     */
    private final float[] vertexCoords = new float[8];

    // Draw qualifiers
    private boolean invalidated = true;
    /**
     * Chooses whether the quad spans one texture or many along each axis; uploadBitmap also maps
     * it to the GL wrap mode.
     */
    private LayerTileMode tileMode = LayerTileMode.NORMAL;
    private float offsetX;
    private float offsetY;
    /**
     * Result of the last culling test; when false, a draw returns before any GL calls.
     */
    private boolean inBounds = true;

    // Opengl Matrix, buffers...
    private float[] colorMatrixValues;
    /**
     * The color matrix arrays and their buffers stay null until the first draw whose shader takes
     * color uniforms.
     */
    private float[] colorOffsetValues;
    private FloatBuffer colorMatrixBuffer;
    private FloatBuffer colorOffsetBuffer;
    /**
     * Column-major 4x4 MVP matrix passed to the shader; it stays identity unless the camera
     * reports a rotation.
     */
    private final float[] glMatrix = new float[16];
    private final float[] matrixValues = new float[9];
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private final int[] buffers = new int[2];
    private boolean buffersCreated = false;

    public GlSprite(int layerType) {
        this.layerType = layerType;
        this.vertexBuffer = allocateFloatBuffer(vertexCoords.length);
        this.texCoordBuffer = allocateFloatBuffer(texCoords.length);
    }

    /**
     * Allocates four bytes per float in native byte order, in a direct buffer, because GLES20
     * attribute and uniform calls read from direct buffers.
     */
    protected static FloatBuffer allocateFloatBuffer(int length) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        return byteBuffer.asFloatBuffer();
    }

    /**
     * Scales each 0–255 channel to 0–1, for example 0x80 becomes 128/255 ≈ 0.502; out must hold at
     * least four floats.
     */
    protected static void colorToFloats(int color, float[] out) {
        out[0] = (float) Color.red(color) / 255f;
        out[1] = (float) Color.green(color) / 255f;
        out[2] = (float) Color.blue(color) / 255f;
        out[3] = (float) Color.alpha(color) / 255f;
    }

    private void onInvalidate() {
    }

    private void onRelease() {
    }



    /**
     * Converts Android's 20-float, row-major 4x5 ColorMatrix into a 4x4 multiplier block plus a
     * separate offset vector.
     */
    private void updateColorMatrix(float[] matrix) {
        if (this.colorMatrixValues == null) {
            this.colorMatrixValues = new float[16];
            this.colorOffsetValues = new float[4];

            this.colorMatrixBuffer = allocateFloatBuffer(colorMatrixValues.length);
            this.colorOffsetBuffer = allocateFloatBuffer(colorOffsetValues.length);
        }

        // Skips every fifth entry, the offset column, so row i fills floats 4i..4i+3, which GL
        // reads as column i because the upload passes transpose false.
        System.arraycopy(matrix, 0, colorMatrixValues, 0, 4);
        System.arraycopy(matrix, 5, colorMatrixValues, 4, 4);
        System.arraycopy(matrix, 10, colorMatrixValues, 8, 4);
        System.arraycopy(matrix, 15, colorMatrixValues, 12, 4);
        colorMatrixBuffer.put(colorMatrixValues).position(0);

        // ColorMatrix offsets are in 0–255 units while shader colors are 0–1, so an offset of 255
        // becomes 1.0.
        colorOffsetValues[0] = matrix[4] / 255f;
        colorOffsetValues[1] = matrix[9] / 255f;
        colorOffsetValues[2] = matrix[14] / 255f;
        colorOffsetValues[3] = matrix[19] / 255f;
        colorOffsetBuffer.put(colorOffsetValues).position(0);
    }



    /**
     * Embeds the camera's 3x3 Android matrix into a 4x4 GL matrix with z passed through; when the
     * camera is not rotated, the matrix stays identity.
     */
    private void updateGlMatrix(CameraRotateView camera) {
        android.opengl.Matrix.setIdentityM(glMatrix, 0);

        if (camera.isRotated()){
            camera.getTransform().getValues(matrixValues);
            // Column 0 takes (scaleX, skewY, 0, persp0), column 1 takes (skewX, scaleY, 0,
            // persp1), and column 3 takes (transX, transY, 0, persp2).
            glMatrix[0] = matrixValues[Matrix.MSCALE_X];
            glMatrix[1] = matrixValues[Matrix.MSKEW_Y];
            glMatrix[2] = 0;
            glMatrix[3] = matrixValues[Matrix.MPERSP_0];

            glMatrix[4] = matrixValues[Matrix.MSKEW_X];
            glMatrix[5] = matrixValues[Matrix.MSCALE_Y];
            glMatrix[6] = 0;
            glMatrix[7] = matrixValues[Matrix.MPERSP_1];

            glMatrix[8] = 0;
            glMatrix[9] = 0;
            glMatrix[10] = 1;
            glMatrix[11] = 0;

            glMatrix[12] = matrixValues[Matrix.MTRANS_X];
            glMatrix[13] = matrixValues[Matrix.MTRANS_Y];
            glMatrix[14] = 0;
            glMatrix[15] = matrixValues[Matrix.MPERSP_2];
        }
    }

    /**
     * Rebuilds the quad for a viewport of width x height pixels and records the camera matrix it
     * used. Tiled axes are stretched over many periods of twice the texture size so the repeated
     * texture covers the screen while scrolling.
     */
    private void updateVertices(int width, int height) {
        lastMatrix.set(camera.getMatrix());
        dirty = false;
        float scrollX = camera.getScrollX();
        float scrollY = camera.getScrollY();

        float minX;
        float maxX;
        if (tileMode.isFull() || tileMode.isHorizontal()) {
            if (!tileMode.isRight()) {
                // Starts one period left of the scroll phase, for example w=100, offsetX=30,
                // scrollX=50 gives 80 % 200 = 80 and minX = -(200 − 80) − 50 = -170. A
                // right-anchored mode starts exactly at offsetX instead.
                minX = -((textureWidth * 2f) - ((offsetX + scrollX) % (textureWidth * 2f))) - scrollX;
            } else {
                minX = offsetX;
            }
            // Covers the screen plus four spare periods, for example width 1080 with w=100 gives
            // ceil(5.4)+4 = 10 periods, or 2000 px.
            int texScreenCount = (int) Math.ceil(width / (textureWidth * 2f)) + 4;
            float texTotalWidth = texScreenCount * textureWidth * 2f;

            if (!tileMode.isLeft()) {
                maxX = minX + texTotalWidth;
                // Handle zooming
                float zoomX = camera.getZoomX();
                // Zooming out widens the span by whole totals on each side, for example zoom 0.5
                // gives (int) 2 = 2 and 4000 px of padding per side; any zoom above 0.5 truncates
                // to 0 and adds nothing.
                if (zoomX != 1.0f) {
                    int screens = (int) (1 / zoomX);
                    float padding = texTotalWidth * screens;
                    minX = minX - padding;
                    maxX = maxX + padding;
                }
            } else {
                maxX = offsetX + textureWidth;
            }
        } else {
            minX = offsetX;
            maxX = offsetX + textureWidth;
        }

        float minY;
        float maxY;
        if (tileMode.isFull() || tileMode.isVertical()) {
            minY = -((textureHeight * 2f) - ((offsetY + scrollY) % (textureHeight * 2f))) - scrollY;
            int texScreenCount = (int) Math.ceil(height / (textureHeight * 2f)) + 4;
            float texTotalHeight = texScreenCount * textureHeight * 2f;
            maxY = minY + texTotalHeight;

            // Handle zooming
            float zoomY = camera.getZoomY();
            if (zoomY != 1.0f ){
                int screens = (int) (1 / zoomY);
                float padding = texTotalHeight * screens;
                minY = minY - padding;
                maxY = maxY + padding;
            }

        } else {
            minY = offsetY ;
            maxY = offsetY + textureHeight;
        }

        vertexCoords[0] = minX;
        vertexCoords[1] = minY;

        vertexCoords[2] = minX;
        vertexCoords[3] = maxY;

        vertexCoords[4] = maxX;
        vertexCoords[5] = minY;

        vertexCoords[6] = maxX;
        vertexCoords[7] = maxY;

        // Base transform first, then the camera, so the subclass positions the sprite in layer
        // space before the camera moves it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(camera.getMatrix());

        // Maps pixels to clip space with y flipped, for example width 1080 sends x=0 to −1 and
        // x=1080 to 1, and y=0 becomes +1 at the top.
        drawMatrix.postTranslate(-width / 2f, -height / 2f);
        drawMatrix.postScale(2f / width, -2f / height);
        drawMatrix.mapPoints(vertexCoords);

        inBounds = isInBounds();

        vertexBuffer.position(0);
        vertexBuffer.put(vertexCoords).position(0);

        onPrepareDraw(vertexCoords, camera);

        if (!usesCustomShader()) {

            System.arraycopy(defaultTexCoords, 0, texCoords, 0, defaultTexCoords.length);
            // Uses the pixel span from before clip mapping, truncated to whole textures, for
            // example 2000/100 = 20, so u runs from 0 to 20 and the wrap mode repeats the texture
            // 20 times; an untiled axis spans exactly 1.
            float texCoordScaleX = (int) ((maxX - minX) / textureWidth);
            float texCoordScaleY = (int) ((maxY - minY) / textureHeight);
            texCoords[4] = texCoords[6] = texCoordScaleX;
            texCoords[3] = texCoords[7] = texCoordScaleY;

            texCoordBuffer.position(0);
            texCoordBuffer.put(texCoords).position(0);
        }

    }

    /**
     * Compares the axis-aligned box of the four mapped corners with the [−1, 1] clip square,
     * reporting out of bounds only when the box lies entirely beyond one edge.
     */
    private boolean isInBounds() {
        float minX = MathUtils.minFloat(vertexCoords[0], vertexCoords[2], vertexCoords[4], vertexCoords[6]);
        float maxX = MathUtils.maxFloat(vertexCoords[0], vertexCoords[2], vertexCoords[4], vertexCoords[6]);
        float minY = MathUtils.minFloat(vertexCoords[1], vertexCoords[3], vertexCoords[5], vertexCoords[7]);
        float maxY = MathUtils.maxFloat(vertexCoords[1], vertexCoords[3], vertexCoords[5], vertexCoords[7]);
        return !(minX > 1 || maxX < -1 || minY > 1 || maxY < -1);
    }

    private boolean needsUpdate() {
        return false;
    }

    /**
     * Runs every draw; because lastMatrix tracks only the camera matrix, a true result from
     * updateTransform must mark the sprite dirty, or a changed base transform would reuse stale
     * vertices.
     */
    private void prepareTransform() {
        camera.update();
        baseMatrix.reset();

        if (updateTransform(baseMatrix)) {
            markDirty();
        }
    }

    /**
     * glGetError returns and clears one pending error flag, so the log names at most one error per
     * call.
     */
    private void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            AppLog.e(TAG, "OpenGL error during " + op + ": 0x" + Integer.toHexString(error) + " (" + glErrorName(error) + ")");
        }
    }

    private String glErrorName(int error) {
        switch (error) {
            case GLES20.GL_NO_ERROR:
                return "GL_NO_ERROR";
            case GLES20.GL_INVALID_ENUM:
                return "GL_INVALID_ENUM";
            case GLES20.GL_INVALID_VALUE:
                return "GL_INVALID_VALUE";
            case GLES20.GL_INVALID_OPERATION:
                return "GL_INVALID_OPERATION";
            case GLES20.GL_OUT_OF_MEMORY:
                return "GL_OUT_OF_MEMORY";
            case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                return "GL_INVALID_FRAMEBUFFER_OPERATION";
            default:
                return "Unknown GL error";
        }
    }


    /**
     * Called once the vertex coordinates have been mapped to clip space, letting subclasses
     * inspect or adjust them before drawing.
     */
    protected void onPrepareDraw(float[] axisCoord, TransformState matrix) {
        // Override in subclass
    }

    public void releaseBuffers() {
        // Deletes both buffer names only when they are flagged as created and at least one is
        // nonzero, then zeroes them so a repeated call does nothing.
        if (buffersCreated && (buffers[0] != 0 || buffers[1] != 0)) {
            GLES20.glDeleteBuffers(2, buffers, 0);
            checkGlError("glDeleteBuffers");
            buffers[0] = 0;
            buffers[1] = 0;
            buffersCreated = false;
        }
    }

    /**
     * Marks this instance for update.
     */
    public final void invalidate() {
        // Flags the content for re-upload and also forces a vertex rebuild.
        this.invalidated = true;
        markDirty();
    }

    protected final void setTexture(TextureHandle texture, int width, int height) {
        this.texture = texture;
        // A size of 0 falls back to the texture's own size, for example (handle, 0, 0) on a
        // 256x128 texture gives 256x128; with a null texture, 0 stays 0.
        this.textureWidth = width == 0 && this.texture != null ? texture.getWidth() : width;
        this.textureHeight = height == 0 && this.texture != null ? texture.getHeight() : height;
        this.dirty = true;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        this.dirty = true;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        this.dirty = true;
    }



    /**
     * Clears only the content flag; dirty is left for the next vertex rebuild.
     */
    protected final void markClean() {
        invalidated = false;
    }

    public void recycle() {
        synchronized (this) {
            // Dropping the handle makes getTextureId return −1 and isInvalidated return true; the
            // GL texture name stays in its TextureCache slot.
            texture = null;
            releaseBuffers();
        }
    }

    public abstract boolean updateTransform(Matrix baseMatrix);

    protected final void draw(int width, int height, boolean usesAlpha) {
        drawWithColorMatrix(width, height, usesAlpha, getTextureId(), null);
    }


    /**
     * Fully transparent sprites still run prepareTransform but make no GL calls. Shader choice
     * goes in priority order: a custom shader, then the alpha mask, then the color filter when an
     * override or a transform filter exists, then the plain shader.
     */
    protected final void drawWithColorMatrix(int width, int height, boolean usesAlpha, int textureId, ColorMatrix colorMatrixOverride) {
        synchronized (this) {
            prepareTransform();
            if (camera.getAlpha() != 0.0f) {
                // Either a flagged change or a moved camera forces a rebuild; otherwise the cached
                // vertex and texture buffers are reused.
                if (dirty || !lastMatrix.equals(camera.getMatrix())) {
                    updateVertices(width, height);
                }

                if (!inBounds) {
                    return;
                }

                ShaderProgram program;
                if (usesCustomShader()){
                    program = createCustomShader();
                }else if (usesAlpha) {
                    program = ShaderCache.getInstance().getShader(Filter.MASK);
                } else if (colorMatrixOverride != null || getTransform().hasColorFilter()) {
                    program = ShaderCache.getInstance().getShader(Filter.COLOR);
                } else {
                    program = ShaderCache.getInstance().getShader(Filter.NONE);
                }


                // Only programs that expose color uniforms get the matrix, taken from the override
                // if one is given and from the camera otherwise.
                if (program instanceof ColorUniforms){
                    ColorMatrix colorFilter = colorMatrixOverride == null ? getColorMatrix2() : colorMatrixOverride;
                    updateColorMatrix(colorFilter.getArray());
                    GLES20.glUniformMatrix4fv(((ColorUniforms) program).getColorMatrixLocation(), 1, false, colorMatrixBuffer);
                    GLES20.glUniform4fv(((ColorUniforms) program).getColorOffsetLocation(), 1, colorOffsetBuffer);
                }


                int _a_position = program.getPositionLocation();
                GLES20.glVertexAttribPointer(_a_position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

                GLES20.glEnableVertexAttribArray(_a_position);


                updateGlMatrix(camera);
                GLES20.glUniformMatrix4fv(program.getMvpMatrixLocation(), 1, false, glMatrix, 0);

                // The texture is bound on unit 0 only when there is a valid id; after recycle the
                // id is −1, so this step is skipped.
                if (program.hasTexture() && textureId >= 0) {
                    // Set the active texture unit to texture unit 0.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

                    // Bind the texture to this unit.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

                    // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
                    program.setInt(program.getTextureLocation(), 0);


                    int _a_texPosition = program.getTexPosLocation();
                    GLES20.glVertexAttribPointer(_a_texPosition, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                    GLES20.glEnableVertexAttribArray(_a_texPosition);
                }

                // A textured program without a texture draws nothing, while an untextured program
                // always draws the two-triangle strip.
                if (!program.hasTexture() || textureId >= 0) {
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                }

                // Disable vertex array
                GLES20.glDisableVertexAttribArray(_a_position);
                // Attributes are disabled again so that later programs do not inherit enabled
                // arrays pointing at this sprite's buffers.
                if (program.hasTexture() && textureId >= 0) {
                    GLES20.glDisableVertexAttribArray(program.getTexPosLocation());
                }

            }
        }
    }

    protected ColorMatrix getColorMatrix2() {
        return camera.getColorMatrix();
    }

    protected ShaderProgram createCustomShader() {
        return null;
    }

    protected boolean usesCustomShader(){
        return false;
    }

    public float getHeight2() {
        return textureHeight;
    }

    public float getWidth2() {
        return textureWidth;
    }

    protected TextureHandle getTexture() {
        return texture;
    }

    public final float getSpriteHeight() {
        return textureHeight;
    }

    public final int getTextureId() {
        return texture != null ? texture.getId() : -1;
    }

    protected int getLayerType() {
        return layerType;
    }

    public final float getSpriteWidth() {
        return textureWidth;
    }

    public final TransformState getTransform() {
        return camera;
    }

    public boolean isInvalidated() {
        // Also true when no texture is held, so a sprite that was never loaded or was recycled
        // reports that it needs content.
        return invalidated || texture == null;
    }

    protected final TextureHandle uploadBitmap(Bitmap bitmap, LayerTileMode tileMode,
                                               int index, TextureHandle reuseHandle) {
        int wrap;
        synchronized (this) {
            // Sets the tile mode under the same lock as drawing; the vertex rebuild that uses it
            // is forced later by setTexture.
            this.tileMode = tileMode;
            if (tileMode.isMirror()) {
                wrap = GLES20.GL_MIRRORED_REPEAT;
            } else if (tileMode.isRepeat()) {
                wrap = GLES20.GL_REPEAT;
            } else {
                wrap = GLES20.GL_CLAMP_TO_EDGE;
            }
            return TextureCache.getInstance().uploadBitmap(bitmap, index, wrap, reuseHandle);
        }
    }

    /**
     * Passes the current handle so a same-sized upload can overwrite the existing texture; on
     * failure it marks the sprite invalidated so isInvalidated keeps reporting true.
     */
    protected final void setBitmap(Bitmap bitmap, LayerTileMode tileMode, int sw, int sh, int index) {
        TextureHandle handle = uploadBitmap(bitmap, tileMode, index, texture);
        if (handle != null) {
            setTexture(handle, sw, sh);
            markClean();
        } else {
            invalidate();
        }
    }
}
