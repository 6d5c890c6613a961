/*
 * One-argument function that passes the captured X0_2 state and its argument, cast to Integer, to
 * NumberOptionKt.setNumberValueCallback; a non-Integer argument throws ClassCastException.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class StateIndexChangeAdapter
        implements Function1 {
    public final X0_2 state;

    public StateIndexChangeAdapter(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        return NumberOptionKt.setNumberValueCallback(state, (Integer) obj);
    }
}
