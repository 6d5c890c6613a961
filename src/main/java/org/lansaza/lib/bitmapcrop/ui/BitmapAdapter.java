/*
 * Function2 that holds one Bitmap. Each call passes the bitmap, the Composer and the unboxed
 * Integer to BitmapCropUIKt.BitmapCropUICropContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class BitmapAdapter implements Function2 {
    public final Bitmap bitmap;

    public BitmapAdapter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a non-null Integer, or the cast and unboxing throw.
        return BitmapCropUIKt.BitmapCropUICropContent(this.bitmap, (Composer) obj, ((Integer) obj2).intValue());
    }
}
