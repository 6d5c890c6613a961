/*
 * Defers a call to IconSwitchKt.offsetFromFloatState with the captured F2_2 source until invoked,
 * then returns its result each time.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.F2_2;

import kotlin.jvm.functions.Function0;

public final class ScrollStateValueAdapter
        implements Function0 {
    public final F2_2 source;

    public ScrollStateValueAdapter(F2_2 source) {
        this.source = source;
    }

    @Override
    public final Object invoke() {
        return IconSwitchKt.offsetFromFloatState(source);
    }
}
