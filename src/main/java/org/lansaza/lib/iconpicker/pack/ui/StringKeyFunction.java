/*
 * Wraps an action callback in a one-argument function that casts its input to String and passes
 * both to IconPackPickerUI.forwardStringKey.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class StringKeyFunction implements Function1 {
    public final Function1 action;

    public StringKeyFunction(Function1 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return IconPackPickerUI.forwardStringKey(this.action, (String) obj);
    }
}
