/*
 * Closes over a paging items object, so every two-argument call passes it, the first argument and
 * the unboxed second argument to IconPackPickerUI.pagingContent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class PagingContent implements Function2 {
    public final androidx.paging.compose.b_2 pagingItems;

    public PagingContent(androidx.paging.compose.b_2 pagingItems) {
        this.pagingItems = pagingItems;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return IconPackPickerUI.pagingContent(this.pagingItems, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
