package org.lansaza.lib.render;

import android.graphics.Bitmap;

/**
 * Utility class for bitmap compression format.
 */
public final class CompressFormats {

    /**
     * @return the webp lossy compression format.
     */
    public static Bitmap.CompressFormat getCompressFormat() {
        // WEBP_LOSSY was added in Android API 30, so callers need that level.
        return Bitmap.CompressFormat.WEBP_LOSSY;
    }

}
