/*
 * Captures the UI state, two callbacks, a font provider and a D_2 object so that
 * FontPickerScreenKt.fontPickerGridContent can be called later as a three-argument Kotlin
 * function. The five stored values are passed first, in constructor order, and the call arguments
 * follow them.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.layout.N0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerGridLambda implements Function3 {
    public final FontPickerUiState state;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final FontProvider provider;
    public final androidx.compose.foundation.lazy.D_2 listState;

    public FontPickerGridLambda(FontPickerUiState state, Function1 onSelect, Function1 onChange,
            FontProvider provider, androidx.compose.foundation.lazy.D_2 listState) {
        this.state = state;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.provider = provider;
        this.listState = listState;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        // The three arguments arrive untyped and are cast in order to N0_2, Composer and Integer,
        // so a caller that passes them in another order gets a ClassCastException before any
        // content is built.
        return FontPickerScreenKt.fontPickerGridContent(state, onSelect, onChange, provider, listState, (N0_2) o,
                (Composer) o1, (Integer) o2);
    }
}
