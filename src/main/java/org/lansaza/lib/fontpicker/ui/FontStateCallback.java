/*
 * Sends each FilterSheetEvent it receives to handleBottomSheetEventWrapper, together with the
 * captured scope, sheetState, event callback and sheetVisible holder, and returns whatever that
 * wrapper returns.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.n1_2;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.T_2;

public final class FontStateCallback implements Function1 {
    public final T_2 scope;
    public final n1_2 sheetState;
    public final Function1 onEvent;
    public final X0_2 sheetVisible;

    public FontStateCallback(T_2 coroutineScope, n1_2 modalBottomSheetState, Function1 onEvent, X0_2 mutableBooleanState) {
        this.scope = coroutineScope;
        this.sheetState = modalBottomSheetState;
        this.onEvent = onEvent;
        this.sheetVisible = mutableBooleanState;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument must be a FilterSheetEvent. A FontPickerEvent, or any other type, throws
        // ClassCastException here.
        return FontGroupsListUIKt.handleBottomSheetEventWrapper(this.scope, this.sheetState, this.onEvent, this.sheetVisible, (FilterSheetEvent) arg);
    }
}
