/*
 * Captures a list state, paging items and an action callback. On each two-argument call it hands
 * them, in that order, with the first argument and the unboxed integer second argument to
 * IconPackPickerUI.lazyStateContent and returns its result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyStateContent implements Function2 {
    public final androidx.compose.foundation.lazy.D_2 listState;
    public final androidx.paging.compose.b_2 pagingItems;
    public final Function1 action;

    public LazyStateContent(androidx.compose.foundation.lazy.D_2 listState, androidx.paging.compose.b_2 pagingItems, Function1 action) {
        this.listState = listState;
        this.pagingItems = pagingItems;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return IconPackPickerUI.lazyStateContent(this.listState, this.pagingItems, this.action, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
