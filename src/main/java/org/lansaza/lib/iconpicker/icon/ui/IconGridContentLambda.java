/*
 * Captures the UI state, paging items, grid state and event callback, then renders the grid
 * through IconPickerUiKt.iconGridContent when called with a Composer and an Integer. The captured
 * references stay the same across calls, so updated state needs a new instance.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconGridContentLambda implements Function2 {
    public final IconPickerUiState state;
    /**
     * Shared with the caller; the instance itself neither copies nor replaces it.
     */
    public final LazyPagingItems pagingItems;
    public final LazyGridState gridState;
    public final Function1 onEvent;

    public IconGridContentLambda(IconPickerUiState iconPickerUiState, LazyPagingItems lazyPagingItems, LazyGridState lazyGridState, Function1 function1) {
        this.state = iconPickerUiState;
        this.pagingItems = lazyPagingItems;
        this.gridState = lazyGridState;
        this.onEvent = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The argument order must match iconGridContent: state, items, grid state, callback,
        // Composer, then flags. A null Integer throws NullPointerException.
        return IconPickerUiKt.iconGridContent(this.state, this.pagingItems, this.gridState, this.onEvent, (Composer) obj, ((Integer) obj2).intValue());
    }
}
