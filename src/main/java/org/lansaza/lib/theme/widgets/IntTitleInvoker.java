/*
 * Holds one int fixed at construction. Each invoke passes it, with the composer and change flags,
 * to InputTextFieldKt.updatePreviewEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntTitleInvoker implements Function2 {
    public final int resId;

    public IntTitleInvoker(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return InputTextFieldKt.updatePreviewEntry(this.resId, (Composer) composer, (Integer) changed);
    }
}
