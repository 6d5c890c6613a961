/*
 * Captures a modifier, paging items, list state, action callback and two int values. On each
 * two-argument call it passes all six, followed by the call's own two arguments, to
 * IconPackPickerUI.modifierLazyContent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ModifierLazyContent implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final androidx.paging.compose.b_2 pagingItems;
    public final androidx.compose.foundation.lazy.D_2 listState;
    public final Function1 action;
    public final int changedFlags;
    public final int defaultFlags;

    public ModifierLazyContent(androidx.compose.ui.u_2 modifier, androidx.paging.compose.b_2 pagingItems, androidx.compose.foundation.lazy.D_2 listState, Function1 action, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.pagingItems = pagingItems;
        this.listState = listState;
        this.action = action;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // changedFlags must precede defaultFlags to match modifierLazyContent's parameters; both
        // are plain ints, so a swap would still compile.
        return IconPackPickerUI.modifierLazyContent(this.modifier, this.pagingItems, this.listState, this.action, this.changedFlags, this.defaultFlags, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
