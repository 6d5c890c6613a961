/*
 * Binds an int index at construction, then on each two-argument call forwards it, with the
 * arguments cast to A_2 and Integer, to BoxedWidgetsKt.invokeBoxedDropdownMenuPreviewWrapper.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function2;

public final class IndexedLabelComposerAdapter
        implements Function2 {
    public final int index;

    public IndexedLabelComposerAdapter(int i) {
        index = i;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        return BoxedWidgetsKt.invokeBoxedDropdownMenuPreviewWrapper(index, (A_2) obj, (Integer) integer);
    }
}
