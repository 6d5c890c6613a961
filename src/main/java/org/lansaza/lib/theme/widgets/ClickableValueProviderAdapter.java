/*
 * Zero-argument function that, each time it is invoked, calls IconSwitchKt.invokeToggleListener
 * with the onClick function and enabled flag fixed at construction.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClickableValueProviderAdapter
        implements Function0 {
    public final Function1 onClick;
    /**
     * Final, so changing the flag takes a new adapter.
     */
    public final boolean enabled;

    public ClickableValueProviderAdapter(Function1 onClick, boolean enabled) {
        this.onClick = onClick;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        return IconSwitchKt.invokeToggleListener(onClick, enabled);
    }
}
