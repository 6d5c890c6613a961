/*
 * Defers a call to BoxedWidgetsKt.invokeSelectDropdownEntry until invoked. It captures the
 * callback, the map entry and the state holder at construction, so the deferred call receives them
 * in that order.
 */
package org.lansaza.lib.theme.widgets;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DropdownEntryThunk implements Function0 {
    public final Function1 onSelect;
    public final Map.Entry entry;
    public final androidx.compose.runtime.X0_2 state;

    public DropdownEntryThunk(Function1 onSelect, Map.Entry entry, androidx.compose.runtime.X0_2 state) {
        this.onSelect = onSelect;
        this.entry = entry;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return BoxedWidgetsKt.invokeSelectDropdownEntry(onSelect, entry, state);
    }
}
