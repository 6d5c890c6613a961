/*
 * Three-argument adapter that keeps a state holder, the UI state and an event callback. It passes
 * them, with the u_2, Composer and Integer of the call, to ModalBottomSheetContentWrapper.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.layout.u_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class FontPickerSheetFunction implements Function3 {
    public final X0_2 state;
    public final FontPickerUiState uiState;
    public final Function1 onEvent;

    public FontPickerSheetFunction(X0_2 mutableIntState, FontPickerUiState fontPickerUiState, Function1 onEvent) {
        this.state = mutableIntState;
        this.uiState = fontPickerUiState;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        // Each of the three arguments is cast, so passing them in the wrong order throws
        // ClassCastException.
        return FontGroupsListUIKt.ModalBottomSheetContentWrapper(this.state, this.uiState, this.onEvent, (u_2) arg1, (Composer) arg2, (Integer) arg3);
    }
}
