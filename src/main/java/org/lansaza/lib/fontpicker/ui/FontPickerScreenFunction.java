/*
 * Stores the topBar state, back-navigation callback, UI state, event callback, provider and list
 * state. Each invoke passes them, with the Composer and Integer of that call, to
 * FontGroupsScaffoldContentWrapper. No changed flags are captured, so the only Integer the wrapper
 * gets is the one given at call time.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.D_2;
import androidx.compose.material.L1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerScreenFunction implements Function2 {
    public final L1_2 topBar;
    public final Function1 onNavigateBack;
    public final FontPickerUiState uiState;
    public final Function1 onEvent;
    public final FontProvider provider;
    public final D_2 lazyListState;

    public FontPickerScreenFunction(L1_2 topAppBarState, Function1 onNavigateBack, FontPickerUiState fontPickerUiState, Function1 onEvent, FontProvider fontProvider, D_2 lazyListState) {
        this.topBar = topAppBarState;
        this.onNavigateBack = onNavigateBack;
        this.uiState = fontPickerUiState;
        this.onEvent = onEvent;
        this.provider = fontProvider;
        this.lazyListState = lazyListState;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The field order matches the argument order. onNavigateBack and onEvent are both
        // Function1, so swapping them would still compile but would send events to the wrong
        // handler.
        return FontGroupsListUIKt.FontGroupsScaffoldContentWrapper(this.topBar, this.onNavigateBack, this.uiState, this.onEvent, this.provider, this.lazyListState, (Composer) arg1, (Integer) arg2);
    }
}
