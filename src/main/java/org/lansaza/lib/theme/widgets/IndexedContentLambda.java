/*
 * Binds an int index at construction and, on every invoke, passes it with the cast composer and
 * changed arguments to ListItemKt.callIconListItemWithBoxedTextPreview.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IndexedContentLambda implements Function2 {
    public final int index;

    public IndexedContentLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ListItemKt.callIconListItemWithBoxedTextPreview(index, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
