/*
 * Function1 bound to one X0_2 state. Each call unboxes its argument as a Boolean and passes the
 * state and that value to BitmapCropUIKt.flipCropView, returning its result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class BooleanAdapter implements Function1 {
    public final X0_2 state;

    public BooleanAdapter(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        return BitmapCropUIKt.flipCropView(this.state, ((Boolean) obj).booleanValue());
    }
}
