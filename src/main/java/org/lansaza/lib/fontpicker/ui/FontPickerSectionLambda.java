/*
 * Captures the state, a title string, a callback and an int. When invoked with a Composer and an
 * Integer, it calls FontPickerScreenKt.recomposeFontPickerSection with all six values in that
 * order and returns the result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FontPickerSectionLambda implements Function2 {
    public final FontPickerUiState state;
    public final String title;
    public final Function1 callback;
    public final int changed;

    public FontPickerSectionLambda(FontPickerUiState state, String title, Function1 callback, int changed) {
        this.state = state;
        this.title = title;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return FontPickerScreenKt.recomposeFontPickerSection(state, title, callback, changed, (Composer) o,
                (Integer) o1);
    }
}
