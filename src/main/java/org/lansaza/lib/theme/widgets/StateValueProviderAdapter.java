/*
 * Zero-argument function that forwards the captured X0_2 state to
 * BoxedWidgetsKt.invokeToggleDropdownExpanded on every invocation and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function0;

public final class StateValueProviderAdapter
        implements Function0 {
    public final X0_2 state;

    public StateValueProviderAdapter(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return BoxedWidgetsKt.invokeToggleDropdownExpanded(state);
    }
}
