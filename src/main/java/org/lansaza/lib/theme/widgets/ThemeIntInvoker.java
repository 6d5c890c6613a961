/*
 * Holds one int, stored in value from the constructor's resId argument. Each invoke passes it,
 * with the composer and flags, to InputTextFieldKt.updateHintPreviewEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ThemeIntInvoker implements Function2 {
    public final int value;

    public ThemeIntInvoker(int resId) {
        this.value = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return InputTextFieldKt.updateHintPreviewEntry(this.value, (Composer) composer, (Integer) changed);
    }
}
