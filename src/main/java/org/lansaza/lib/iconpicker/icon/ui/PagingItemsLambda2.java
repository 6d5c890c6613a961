/*
 * Keeps a b_2 reference and passes it with the two cast call arguments to
 * IconPickerUiKt.previewIconifyLabelsContentWrapper. Every call shares the same reference.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class PagingItemsLambda2 implements Function2 {
    public final androidx.paging.compose.b_2 pagingItems;

    public PagingItemsLambda2(androidx.paging.compose.b_2 pagingItems) {
        this.pagingItems = pagingItems;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUiKt.previewIconifyLabelsContentWrapper(pagingItems, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
