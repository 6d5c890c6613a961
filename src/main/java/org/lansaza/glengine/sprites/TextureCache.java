/*
 * Keeps a process-wide table of GL texture names, one per slot index. A name is created lazily the
 * first time its slot is used and is reused for later uploads to the same slot. uploadBitmap binds
 * the slot's texture on unit 0, sets linear filtering and the given wrap mode, and then either
 * reallocates the image or overwrites it in place. It returns a fresh TextureHandle on success and
 * null otherwise. deleteTextures frees a slot and every slot after it.
 */
package org.lansaza.glengine.sprites;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.Arrays;

import gles.GlUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;

public class TextureCache {

    private static final String TAG = AppLog.tagFor(TextureCache.class);

    private static final TextureCache instance = new TextureCache();

    /**
     * Slot count is maxRootModules() + 2; a value of 0 marks a slot with no GL name yet.
     */
    private final int textureIds[] = new int[AppUtils.getEnvType().maxRootModules() + 2];

    private TextureCache() {
        Arrays.fill(textureIds, 0);
    }

    public static TextureCache getInstance() {
        return instance;
    }

    /**
     * Frees every slot from index to the end and zeroes it, so the next obtainTextureId generates
     * a new name; GL ignores names that are 0.
     */
    public void deleteTextures(int index) {
        for (; index < textureIds.length; index++) {
            Thread.currentThread().getName();
            GLES20.glDeleteTextures(1, textureIds, index);
            textureIds[index] = 0;
        }
    }

    protected int obtainTextureId(int index){
        int textureId = textureIds[index];
        if (textureId == 0) {
            Thread.currentThread().getName();
            GLES20.glGenTextures(1, textureIds, index);
            textureId = textureIds[index];
        }
        // Still 0 after glGenTextures means generation failed; the 0 is returned anyway and the
        // upload binds it.
        if (textureId == 0) {
            AppLog.w(TAG, "Unable to generate texture: " + index);
        }
        return textureId;
    }


    protected TextureHandle uploadBitmap(Bitmap bitmap, int index, int wrapMode, TextureHandle reuseHandle) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int textureId = obtainTextureId(index);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Apply texture filter
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Apply tile mode
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapMode);

        // Load the bitmap to OpenGL
        if (width > 0 && height > 0 && !bitmap.isRecycled()) {
            // Full reallocation when there is nothing to reuse or the size differs; an identical
            // size overwrites the existing storage in place.
            if (reuseHandle == null || reuseHandle.getWidth() != width || reuseHandle.getHeight() != height) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                // Checked before texSubImage2D so that an error left by earlier calls is taken
                // here rather than blamed on the sub-image upload.
                GlUtils.checkError(TAG, "texImage2D");
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                if (GlUtils.checkError(TAG, "texSubImage2D")) {
                    AppLog.w(TAG, "texSubImage2D failed, falling back to texImage2D");
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
            }
            // A new handle carries the same texture id and the bitmap's size and alpha; any GL
            // error, or an empty or recycled bitmap, yields null.
            if (!GlUtils.checkError(TAG, "texImage2D")) {
                // Create TextureHandle
                TextureHandle handle = new TextureHandle(textureId);
                handle.setWidth(width);
                handle.setHeight(height);
                handle.setHasAlpha(bitmap.hasAlpha());
                return handle;
            }
        } else {
            AppLog.infoArgs(TAG, "GL error: invalid bitmap %d,%d", width, height);
        }
        return null;
    }
}
