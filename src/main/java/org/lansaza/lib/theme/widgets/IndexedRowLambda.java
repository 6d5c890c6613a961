/*
 * Binds an int index at construction and, on every invoke, passes it with the cast composer and
 * changed arguments to DialogsKt.updatePreviewAlertDialog.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IndexedRowLambda implements Function2 {
    public final int index;

    public IndexedRowLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.updatePreviewAlertDialog(index, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
