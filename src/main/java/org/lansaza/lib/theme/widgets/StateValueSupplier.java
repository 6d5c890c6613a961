/*
 * Captures a state holder and, on every invoke, passes it to
 * BoxedWidgetsKt.invokeToggleHeaderExpanded, returning that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class StateValueSupplier implements Function0 {
    public final androidx.compose.runtime.X0_2 state;

    public StateValueSupplier(androidx.compose.runtime.X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return BoxedWidgetsKt.invokeToggleHeaderExpanded(state);
    }
}
