/*
 * Function2 that captures a Function1 onChange and an X0_2 state. On each call it passes both,
 * plus the Composer and the unboxed Integer, to BitmapCropUIKt.BitmapCropUIScaffoldContent. The
 * fields are final, so every call uses the same pair.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CropOverlayAdapter implements Function2 {
    public final Function1 onChange;
    public final X0_2 state;

    public CropOverlayAdapter(Function1 onChange, X0_2 state) {
        this.onChange = onChange;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return BitmapCropUIKt.BitmapCropUIScaffoldContent(this.onChange, this.state, (Composer) obj, ((Integer) obj2).intValue());
    }
}
