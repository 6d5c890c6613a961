/*
 * Adapts a one-argument function call into IconSwitchKt.updateCheckedValue, passing the X0_2 state
 * captured at construction and the argument cast to Boolean.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class BooleanStateChangeAdapter
        implements Function1 {
    public final X0_2 state;

    public BooleanStateChangeAdapter(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        return IconSwitchKt.updateCheckedValue(state, (Boolean) obj);
    }
}
