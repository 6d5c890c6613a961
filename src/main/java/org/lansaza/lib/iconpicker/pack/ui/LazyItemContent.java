/*
 * Binds paging items and an action callback to a four-argument function backed by
 * IconPackPickerUI.lazyItemContent. The second and fourth arguments arrive boxed and are unboxed
 * to int before the call, so neither may be null.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class LazyItemContent implements Function4 {
    public final androidx.paging.compose.b_2 pagingItems;
    public final Function1 action;

    public LazyItemContent(androidx.paging.compose.b_2 pagingItems, Function1 action) {
        this.pagingItems = pagingItems;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return IconPackPickerUI.lazyItemContent(this.pagingItems, this.action, (androidx.compose.foundation.lazy.c_2) obj, ((Integer) obj2).intValue(), (androidx.compose.runtime.A_2) obj3, ((Integer) obj4).intValue());
    }
}
