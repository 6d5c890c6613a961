/*
 * Adapts a one-argument callback. It captures the view model, the back and dismiss callbacks and
 * snackbarHostState once, then passes each incoming event to
 * FontGroupsListUIKt.handleUiEventWrapper.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.F2_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FontDismissCallback implements Function1 {
    public final FontPickerViewModel state;
    public final Function0 onBack;
    public final Function0 onDismiss;
    public final F2_2 snackbarHostState;

    public FontDismissCallback(FontPickerViewModel fontPickerViewState, Function0 onBack, Function0 onDismiss, F2_2 snackbarHostState) {
        this.state = fontPickerViewState;
        this.onBack = onBack;
        this.onDismiss = onDismiss;
        this.snackbarHostState = snackbarHostState;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument must be a FontPickerEvent. Any other type makes the cast throw
        // ClassCastException before the handler runs.
        return FontGroupsListUIKt.handleUiEventWrapper(this.state, this.onBack, this.onDismiss, this.snackbarHostState, (FontPickerEvent) arg);
    }
}
