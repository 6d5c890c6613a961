/*
 * Holds two flags captured at construction. When invoked with no arguments, it passes them to
 * BoxedWidgetsKt.invokeCreateExpandedState, enabled first and checked second, and returns the
 * result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class BooleanPairThunk implements Function0 {

    public final boolean enabled;
    public final boolean checked;

    public BooleanPairThunk(boolean enabled, boolean checked) {
        this.enabled = enabled;
        this.checked = checked;
    }

    @Override
    public final Object invoke() {
        return BoxedWidgetsKt.invokeCreateExpandedState(this.enabled, this.checked);
    }
}
