/*
 * Holds one int fixed at construction. Each invoke passes it, with the composer and change flags,
 * to TextCheckBoxKt.previewTextCheckboxEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntBadgeInvoker implements Function2 {
    public final int resId;

    public IntBadgeInvoker(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return TextCheckBoxKt.previewTextCheckboxEntry(this.resId, (Composer) composer, (Integer) changed);
    }
}
