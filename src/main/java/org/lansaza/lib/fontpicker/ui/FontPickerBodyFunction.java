/*
 * Calls FontGroupsScaffoldWrapper with nine captured values: the UI state, coroutine scope, topBar
 * state, list state, sheet state, provider, event callback and two flag ints. The Composer and
 * Integer are the only inputs chosen at call time, so the same instance can draw the scaffold
 * again without gathering its arguments again.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.D_2;
import androidx.compose.material.L1_2;
import androidx.compose.material.n1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.T_2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerBodyFunction implements Function2 {
    public final FontPickerUiState state;
    /**
     * Holds the coroutineScope parameter; this class starts no coroutines itself.
     */
    public final T_2 scope;
    public final L1_2 topBar;
    public final D_2 lazyListState;
    public final n1_2 sheetState;
    public final FontProvider provider;
    public final Function1 onEvent;
    public final int changed;
    public final int changedFlags;

    public FontPickerBodyFunction(FontPickerUiState fontPickerViewState, T_2 coroutineScope, L1_2 topAppBarState, D_2 lazyListState, n1_2 modalBottomSheetState, FontProvider fontProvider, Function1 onEvent, int changed, int changedFlags) {
        this.state = fontPickerViewState;
        this.scope = coroutineScope;
        this.topBar = topAppBarState;
        this.lazyListState = lazyListState;
        this.sheetState = modalBottomSheetState;
        this.provider = fontProvider;
        this.onEvent = onEvent;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The casts work as in the other adapters: an arg1 that is not a Composer, or an arg2 that
        // is not an Integer, throws ClassCastException.
        return FontGroupsListUIKt.FontGroupsScaffoldWrapper(this.state, this.scope, this.topBar, this.lazyListState, this.sheetState, this.provider, this.onEvent, this.changed, this.changedFlags, (Composer) arg1, (Integer) arg2);
    }
}
