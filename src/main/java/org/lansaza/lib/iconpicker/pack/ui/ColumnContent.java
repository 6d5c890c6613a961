/*
 * Holds the picker state, action callback, paging items and list state captured at construction,
 * and on each three-argument call passes them, followed by the three call arguments, to
 * IconPackPickerUI.columnContent and returns its result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.layout.N0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ColumnContent implements Function3 {
    public final IconPackPickerUIState state;
    public final Function1 action;
    public final androidx.paging.compose.b_2 pagingItems;
    public final androidx.compose.foundation.lazy.D_2 listState;

    public ColumnContent(IconPackPickerUIState state, Function1 action, androidx.paging.compose.b_2 pagingItems, androidx.compose.foundation.lazy.D_2 listState) {
        this.state = state;
        this.action = action;
        this.pagingItems = pagingItems;
        this.listState = listState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument must be a non-null Integer: unboxing null throws
        // NullPointerException, and any other type throws ClassCastException.
        return IconPackPickerUI.columnContent(this.state, this.action, this.pagingItems, this.listState, (N0_2) obj, (androidx.compose.runtime.A_2) obj2, ((Integer) obj3).intValue());
    }
}
