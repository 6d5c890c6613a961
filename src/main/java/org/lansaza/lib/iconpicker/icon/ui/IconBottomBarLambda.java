/*
 * Captures everything the bottom bar needs and forwards it to IconPickerUiKt.iconBottomBarContent
 * when called as a two-argument Kotlin function with a Composer and an Integer. Instances hold no
 * mutable state; each call uses the same five captured references.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.material.L1_2;
import androidx.compose.runtime.Composer;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconBottomBarLambda implements Function2 {
    /**
     * Passed through unchanged as the first argument of iconBottomBarContent.
     */
    public final L1_2 sheetState;
    public final Function1 onEvent;
    public final IconPickerUiState state;
    /**
     * The same LazyPagingItems and LazyGridState references are reused on every invoke, so any
     * change made through them is seen by the caller's own copies.
     */
    public final LazyPagingItems pagingItems;
    public final LazyGridState gridState;

    public IconBottomBarLambda(L1_2 sheetState, Function1 function1, IconPickerUiState iconPickerUiState, LazyPagingItems lazyPagingItems, LazyGridState lazyGridState) {
        this.sheetState = sheetState;
        this.onEvent = function1;
        this.state = iconPickerUiState;
        this.pagingItems = lazyPagingItems;
        this.gridState = lazyGridState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The argument order here must match iconBottomBarContent. A null Integer throws
        // NullPointerException on unboxing.
        return IconPickerUiKt.iconBottomBarContent(this.sheetState, this.onEvent, this.state, this.pagingItems, this.gridState, (Composer) obj, ((Integer) obj2).intValue());
    }
}
