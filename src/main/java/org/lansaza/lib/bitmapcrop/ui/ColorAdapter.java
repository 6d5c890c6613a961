/*
 * Function2 that carries one int color. On each Compose call it passes the color, the Composer and
 * the unboxed Integer to BitmapCropUIKt.updateBitmapCropUICropPreview.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ColorAdapter implements Function2 {
    public final int color;

    public ColorAdapter(int color) {
        this.color = color;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return BitmapCropUIKt.updateBitmapCropUICropPreview(this.color, (Composer) obj, ((Integer) obj2).intValue());
    }
}
