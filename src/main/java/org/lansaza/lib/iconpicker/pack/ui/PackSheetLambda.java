/*
 * Two-argument function that captures nine values, including the UI state, b_2 reference,
 * coroutine T_2, scaffold, list and sheet states, onSelect and two ints. It forwards all of them
 * to IconPackPickerUI.scaffoldWithPagingEntry on every call, followed by the two cast arguments.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.material.L1_2;
import androidx.compose.material.n1_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PackSheetLambda implements Function2 {
    public final IconPackPickerUIState state;

    public final androidx.paging.compose.b_2 pagingItems;

    public final kotlinx.coroutines.T_2 scope;

    public final L1_2 scaffoldState;

    public final androidx.compose.foundation.lazy.D_2 listState;

    public final n1_2 sheetState;

    public final Function1 onSelect;

    public final int rows;

    public final int flags;

    /**
     * Constructor and invoke use the same parameter order; rows and flags are both int, so a swap
     * at either point compiles silently.
     */
    public PackSheetLambda(IconPackPickerUIState state, androidx.paging.compose.b_2 pagingItems, kotlinx.coroutines.T_2 scope, L1_2 scaffoldState, androidx.compose.foundation.lazy.D_2 listState, n1_2 sheetState, Function1 onSelect, int rows, int flags) {
        this.state = state;
        this.pagingItems = pagingItems;
        this.scope = scope;
        this.scaffoldState = scaffoldState;
        this.listState = listState;
        this.sheetState = sheetState;
        this.onSelect = onSelect;
        this.rows = rows;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The arguments must be A_2 and Integer, or the casts throw before the entry method runs.
        return IconPackPickerUI.scaffoldWithPagingEntry(state, pagingItems, scope, scaffoldState, listState, sheetState, onSelect, rows, flags, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
