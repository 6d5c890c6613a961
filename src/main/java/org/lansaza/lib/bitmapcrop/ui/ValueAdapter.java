/*
 * Function0 bound to an X0_2 state and a Function1. Invoking it passes both to
 * BitmapCropUIKt.cropAndSave and returns that result unchanged.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueAdapter implements Function0 {
    public final X0_2 state;
    public final Function1 provider;

    public ValueAdapter(X0_2 state, Function1 provider) {
        this.state = state;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.cropAndSave(this.state, this.provider);
    }
}
