/*
 * Checks that a bitmap exists, is not recycled, and is exactly the given width and height. A null
 * or recycled bitmap gives false without its size being read.
 */
package org.lansaza.lib.extensions;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public final class BitmapExtensions {
    public static final boolean isSizeMatching(@Nullable Bitmap bitmap, int width, int height) {
        return bitmap != null
                && !bitmap.isRecycled()
                && bitmap.getWidth() == width
                && bitmap.getHeight() == height;
    }
}
