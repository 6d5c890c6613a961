/*
 * Wraps an action callback in a no-argument function that, each time it is invoked, returns
 * IconPackPickerUI.invokeFactory's result for that action.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FactoryThunk implements Function0 {
    public final Function1 action;

    public FactoryThunk(Function1 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconPackPickerUI.invokeFactory(this.action);
    }
}
