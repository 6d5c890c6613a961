package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

/**
 * Keeps a b_2 reference and gives it, with the two cast call arguments, to
 * IconPackPickerUI.CategoryFilterPreviewContentEntry every time it is invoked.
 */
public final class PackPagingLambda implements Function2 {
    public final androidx.paging.compose.b_2 pagingItems;

    public PackPagingLambda(androidx.paging.compose.b_2 pagingItems) {
        this.pagingItems = pagingItems;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.CategoryFilterPreviewContentEntry(pagingItems, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
