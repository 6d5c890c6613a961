/*
 * Captures paging items, an event callback and two booleans, then applies
 * IconPickerUiKt.iconGridFilter to the LazyGridScope it is invoked with.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function1;

public final class IconGridFilterLambda implements Function1 {
    public final LazyPagingItems pagingItems;
    public final Function1 onEvent;
    /**
     * The two flags keep their order: primaryFlag is passed before secondaryFlag, so swapping them
     * changes which parameter each one fills.
     */
    public final boolean primaryFlag;
    public final boolean secondaryFlag;

    public IconGridFilterLambda(LazyPagingItems lazyPagingItems, Function1 function1, boolean z, boolean z2) {
        this.pagingItems = lazyPagingItems;
        this.onEvent = function1;
        this.primaryFlag = z;
        this.secondaryFlag = z2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Input that is not a LazyGridScope throws ClassCastException.
        return IconPickerUiKt.iconGridFilter(this.pagingItems, this.onEvent, this.primaryFlag, this.secondaryFlag, (LazyGridScope) obj);
    }
}
