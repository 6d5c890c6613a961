package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument function that passes a captured b_2 reference to
 * IconPackPickerUI.refreshPagedIconsEntry and returns its result.
 */
public final class PagingRefreshLambda implements Function0 {
    public final androidx.paging.compose.b_2 pagingItems;

    public PagingRefreshLambda(androidx.paging.compose.b_2 pagingItems) {
        this.pagingItems = pagingItems;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.refreshPagedIconsEntry(pagingItems);
    }
}
