/*
 * Adapts a one-argument callback into a no-argument Kotlin function: invoking it forwards the
 * stored callback to FontPickerScreenKt.invokeAction and returns that result.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FontPickerActionThunk implements Function0 {
    public final Function1 callback;

    public FontPickerActionThunk(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        return FontPickerScreenKt.invokeAction(callback);
    }
}
