/*
 * Wraps a callback as a two-argument Kotlin function that casts its arguments to a Composer and an
 * Integer and hands them, with the callback, to FontPickerScreenKt.fontPickerBar.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FontPickerBarLambda implements Function2 {
    public final Function1 callback;

    public FontPickerBarLambda(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return FontPickerScreenKt.fontPickerBar(callback, (Composer) o, (Integer) o1);
    }
}
