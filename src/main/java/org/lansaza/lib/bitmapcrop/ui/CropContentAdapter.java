/*
 * Function2 that keeps a Function0 callback. When invoked with a Composer and an Integer, it calls
 * BitmapCropUIKt.BitmapCropUITopBarNavigation with the callback first and the unboxed Integer
 * last.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CropContentAdapter implements Function2 {
    public final Function0 callback;

    public CropContentAdapter(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return BitmapCropUIKt.BitmapCropUITopBarNavigation(this.callback, (Composer) obj, ((Integer) obj2).intValue());
    }
}
