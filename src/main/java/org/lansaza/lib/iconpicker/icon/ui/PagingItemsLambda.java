/*
 * Wraps a LazyPagingItems so that a no-argument action can hand it to
 * IconPickerUiKt.pagingItemsAction.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function0;

public final class PagingItemsLambda implements Function0 {
    public final LazyPagingItems pagingItems;

    public PagingItemsLambda(LazyPagingItems lazyPagingItems) {
        this.pagingItems = lazyPagingItems;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Returns whatever pagingItemsAction yields; the items are the caller's live reference.
        return IconPickerUiKt.pagingItemsAction(this.pagingItems);
    }
}
