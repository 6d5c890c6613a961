/*
 * One-argument function that feeds a captured b_2 and onSelect, plus its argument cast to y_2, to
 * IconPackPickerUI.LazyColumnContentEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class PackItemLambda implements Function1 {
    public final androidx.paging.compose.b_2 pagingItems;

    public final Function1 onSelect;

    public PackItemLambda(androidx.paging.compose.b_2 pagingItems, Function1 onSelect) {
        this.pagingItems = pagingItems;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object p1) {
        // The same captured b_2 reference is used on every call; passing anything but a y_2 throws
        // ClassCastException.
        return IconPackPickerUI.LazyColumnContentEntry(pagingItems, onSelect, (androidx.compose.foundation.lazy.y_2)p1);
    }
}
