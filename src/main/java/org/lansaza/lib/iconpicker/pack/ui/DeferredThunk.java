/*
 * Defers a call to IconPackPickerUI.invokeDeferred: the action and filter state are fixed at
 * construction, and nothing runs until invoke is called, which can happen any number of times.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredThunk implements Function0 {
    public final Function1 action;
    public final IconPackPickerUIFilterState filterState;

    public DeferredThunk(Function1 action, IconPackPickerUIFilterState filterState) {
        this.action = action;
        this.filterState = filterState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconPackPickerUI.invokeDeferred(this.action, this.filterState);
    }
}
