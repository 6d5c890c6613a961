/*
 * Function0 bound to one X0_2 state; invoking it calls BitmapCropUIKt.rotateCropView on that state
 * and returns the result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function0;

public final class StateAdapter implements Function0 {
    public final X0_2 state;

    public StateAdapter(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.rotateCropView(this.state);
    }
}
