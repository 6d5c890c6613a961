/*
 * Binds an int index at construction and, on every invoke, passes it with the cast composer and
 * changed arguments to ListItemKt.callIconListItemNoIconNoContentPreview.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IndexedSwitchLambda implements Function2 {
    public final int index;

    public IndexedSwitchLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ListItemKt.callIconListItemNoIconNoContentPreview(index, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
