/*
 * Captures text, a value map, the current selection, a change callback and a placeholder supplier.
 * On each invoke it forwards these five, plus the composer and changed arguments, to
 * DialogsKt.showSingleChoiceListContent.
 */
package org.lansaza.lib.theme.widgets;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DropdownMenuLambda implements Function2 {
    public final String text;
    /**
     * Held by reference, so changes made to this Map after construction reach later invokes.
     */
    public final Map values;
    public final Object selected;
    public final Function1 onChange;
    public final Function0 placeholder;

    public DropdownMenuLambda(String text, Map values, Object selected, Function1 onChange, Function0 placeholder) {
        this.text = text;
        this.values = values;
        this.selected = selected;
        this.onChange = onChange;
        this.placeholder = placeholder;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showSingleChoiceListContent(text, values, selected, onChange, placeholder, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
