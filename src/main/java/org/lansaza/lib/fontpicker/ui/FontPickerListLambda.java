/*
 * Captures the arguments of one call to FontPickerScreenKt.recomposeFontPickerList: the state, a
 * u_2 modifier, two callbacks and two ints. Invoking it with a Composer and an Integer repeats
 * that call and returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FontPickerListLambda implements Function2 {
    public final FontPickerUiState state;
    public final androidx.compose.ui.u_2 modifier;
    public final Function1 onSelect;
    public final Function1 onChange;
    /**
     * Both ints are forwarded untouched in the order the constructor received them, so swapping
     * changed and defaults anywhere along the way would send each value to the other's parameter.
     */
    public final int changed;
    public final int defaults;

    public FontPickerListLambda(FontPickerUiState state, androidx.compose.ui.u_2 modifier, Function1 onSelect,
            Function1 onChange, int changed, int defaults) {
        this.state = state;
        this.modifier = modifier;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return FontPickerScreenKt.recomposeFontPickerList(state, modifier, onSelect, onChange, changed, defaults,
                (Composer) o, (Integer) o1);
    }
}
