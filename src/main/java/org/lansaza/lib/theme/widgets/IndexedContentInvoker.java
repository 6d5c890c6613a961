/*
 * Holds one int fixed at construction. Each invoke passes it, with the composer and change flags,
 * to InputTextFieldKt.updatePreviewPreviewEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IndexedContentInvoker implements Function2 {
    public final int index;

    public IndexedContentInvoker(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return InputTextFieldKt.updatePreviewPreviewEntry(this.index, (Composer) composer, (Integer) changed);
    }
}
