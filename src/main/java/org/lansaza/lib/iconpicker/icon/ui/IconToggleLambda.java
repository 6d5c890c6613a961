/*
 * Captures paging items, an event callback and two flags, then renders one grid item through
 * IconPickerUiKt.iconToggleItem. It is invoked with a LazyGridItemScope, an Integer, a Composer
 * and another Integer, matching the shape of lazy grid item content.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class IconToggleLambda implements Function4 {
    public final LazyPagingItems pagingItems;
    public final Function1 onEvent;
    /**
     * The flags are passed in this order, primaryFlag before secondaryFlag, so swapping them
     * changes which parameter each one fills.
     */
    public final boolean primaryFlag;
    public final boolean secondaryFlag;

    public IconToggleLambda(LazyPagingItems lazyPagingItems, Function1 function1, boolean z, boolean z2) {
        this.pagingItems = lazyPagingItems;
        this.onEvent = function1;
        this.primaryFlag = z;
        this.secondaryFlag = z2;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Both Integer arguments are unboxed, so null in either throws NullPointerException. Wrong
        // types for the scope or Composer throw ClassCastException.
        return IconPickerUiKt.iconToggleItem(this.pagingItems, this.onEvent, this.primaryFlag, this.secondaryFlag, (LazyGridItemScope) obj, ((Integer) obj2).intValue(), (Composer) obj3, ((Integer) obj4).intValue());
    }
}
