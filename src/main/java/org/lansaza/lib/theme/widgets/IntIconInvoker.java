/*
 * Holds one int fixed at construction. Each invoke passes it, with the composer and change flags,
 * to InputTextFieldKt.updateAnnotatedPreviewEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntIconInvoker implements Function2 {
    public final int resId;

    public IntIconInvoker(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return InputTextFieldKt.updateAnnotatedPreviewEntry(this.resId, (Composer) composer, (Integer) changed);
    }
}
