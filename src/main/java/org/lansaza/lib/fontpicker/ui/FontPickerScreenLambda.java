/*
 * Freezes the eight arguments of FontPickerScreenKt.recomposeFontPickerScreen: the view model, a
 * T_2 coroutine scope, L1_2 and n1_2 state objects, the dismiss and back callbacks and two ints.
 * Invoking it with a Composer and an Integer repeats that call.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.material.L1_2;
import androidx.compose.material.n1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FontPickerScreenLambda implements Function2 {
    public final FontPickerViewModel viewModel;
    public final kotlinx.coroutines.T_2 coroutineScope;
    public final L1_2 sheetState;
    public final n1_2 scaffoldState;
    public final Function0 onDismiss;
    public final Function0 onBack;
    public final int changed;
    public final int defaults;

    public FontPickerScreenLambda(FontPickerViewModel viewModel, kotlinx.coroutines.T_2 coroutineScope,
            L1_2 sheetState, n1_2 scaffoldState, Function0 onDismiss, Function0 onBack, int changed,
            int defaults) {
        this.viewModel = viewModel;
        this.coroutineScope = coroutineScope;
        this.sheetState = sheetState;
        this.scaffoldState = scaffoldState;
        this.onDismiss = onDismiss;
        this.onBack = onBack;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The fields are forwarded in constructor order with the Composer and Integer appended
        // last. Both arguments are cast, so arguments of the wrong types throw ClassCastException
        // before the screen function runs.
        return FontPickerScreenKt.recomposeFontPickerScreen(viewModel, coroutineScope, sheetState, scaffoldState,
                onDismiss, onBack, changed, defaults, (Composer) o, (Integer) o1);
    }
}
