package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.material.L1_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument function that bundles a scaffold state, onSelect callback, UI state, b_2 reference
 * and D_2 list state, then passes all five to IconPackPickerUI.ScaffoldContentEntry ahead of its
 * two cast call arguments. The fields are final, so each call sees the same objects; anything that
 * changes between calls must change inside them.
 */
public final class PackScaffoldLambda implements Function2 {
    public final L1_2 scaffoldState;

    public final Function1 onSelect;

    public final IconPackPickerUIState state;

    public final androidx.paging.compose.b_2 pagingItems;

    public final androidx.compose.foundation.lazy.D_2 listState;

    public PackScaffoldLambda(L1_2 scaffoldState, Function1 onSelect, IconPackPickerUIState state, androidx.paging.compose.b_2 pagingItems, androidx.compose.foundation.lazy.D_2 listState) {
        this.scaffoldState = scaffoldState;
        this.onSelect = onSelect;
        this.state = state;
        this.pagingItems = pagingItems;
        this.listState = listState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Argument order follows ScaffoldContentEntry's parameters; the call arguments must be A_2
        // and Integer.
        return IconPackPickerUI.ScaffoldContentEntry(scaffoldState, onSelect, state, pagingItems, listState, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
