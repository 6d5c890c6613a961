/*
 * Captures state, callback, paging items and grid state for scaffold body content. When invoked
 * with an N0_2 value, a Composer and an Integer, it forwards all seven values to
 * IconPickerUiKt.iconScaffoldContent. The captured references are fixed for the life of the
 * instance.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.N0_2;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconScaffoldLambda implements Function3 {
    public final IconPickerUiState state;
    public final Function1 onEvent;
    public final LazyPagingItems pagingItems;
    /**
     * Shared with the caller, so scroll changes made through it are seen outside this object.
     */
    public final LazyGridState gridState;

    public IconScaffoldLambda(IconPickerUiState iconPickerUiState, Function1 function1, LazyPagingItems lazyPagingItems, LazyGridState lazyGridState) {
        this.state = iconPickerUiState;
        this.onEvent = function1;
        this.pagingItems = lazyPagingItems;
        this.gridState = lazyGridState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The N0_2 argument is inserted after the captured values and before the Composer. A wrong
        // type throws ClassCastException, and a null Integer throws NullPointerException.
        return IconPickerUiKt.iconScaffoldContent(this.state, this.onEvent, this.pagingItems, this.gridState, (N0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
