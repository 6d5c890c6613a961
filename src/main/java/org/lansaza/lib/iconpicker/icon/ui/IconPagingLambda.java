/*
 * Captures a LazyPagingItems and renders paging content through IconPickerUiKt.iconPagingContent
 * when invoked with a Composer and an Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function2;

public final class IconPagingLambda implements Function2 {
    public final LazyPagingItems pagingItems;

    public IconPagingLambda(LazyPagingItems lazyPagingItems) {
        // Held by reference, so the rendering always reads the caller's live paging items rather
        // than a snapshot.
        this.pagingItems = lazyPagingItems;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // A null Integer throws NullPointerException on unboxing.
        return IconPickerUiKt.iconPagingContent(this.pagingItems, (Composer) obj, ((Integer) obj2).intValue());
    }
}
