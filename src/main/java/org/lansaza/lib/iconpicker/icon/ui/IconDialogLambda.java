/*
 * Captures the full set of dialog inputs and re-invokes IconPickerUiKt.iconDialog with them when
 * called as a two-argument Kotlin function. The state, paging items, sheet, grid, scaffold and
 * callback references, along with two int values, are fixed at construction. Each call supplies
 * only the Composer and one Integer, so a call with other inputs needs a new instance.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.material.L1_2;
import androidx.compose.material.n1_2;
import androidx.compose.runtime.Composer;
import androidx.paging.compose.LazyPagingItems;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconDialogLambda implements Function2 {
    public final IconPickerUiState state;
    public final LazyPagingItems pagingItems;
    /**
     * Passed through unchanged; L1_2 and n1_2 are handed to iconDialog in their captured
     * positions.
     */
    public final L1_2 sheetState;
    public final LazyGridState gridState;
    public final n1_2 scaffoldState;
    public final Function1 onEvent;
    /**
     * The two captured ints are distinct from the Integer given to invoke. They go ahead of the
     * Composer in the order changed, then defaults.
     */
    public final int changed;
    public final int defaults;

    public IconDialogLambda(IconPickerUiState iconPickerUiState, LazyPagingItems lazyPagingItems, L1_2 sheetState, LazyGridState lazyGridState, n1_2 scaffoldState, Function1 function1, int i, int i2) {
        this.state = iconPickerUiState;
        this.pagingItems = lazyPagingItems;
        this.sheetState = sheetState;
        this.gridState = lazyGridState;
        this.scaffoldState = scaffoldState;
        this.onEvent = function1;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // A null second argument throws NullPointerException on unboxing. Swapping the captured
        // ints would pass them to the wrong parameters of iconDialog.
        return IconPickerUiKt.iconDialog(this.state, this.pagingItems, this.sheetState, this.gridState, this.scaffoldState, this.onEvent, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
    }
}
