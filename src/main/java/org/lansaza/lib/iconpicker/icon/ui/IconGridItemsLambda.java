/*
 * Captures eight values when built and passes them to IconPickerUiKt.iconPickerContentWrapper on
 * every two-argument invoke, followed by the two call arguments. All fields are final and set only
 * by the constructor, so each call receives the same references. Any change must therefore happen
 * inside the objects those references point to.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconGridItemsLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;

    public final androidx.paging.compose.b_2 pagingItems;

    public final boolean showTitle;

    public final boolean showSubtitle;

    public final androidx.compose.foundation.lazy.grid.M_2 gridState;

    public final Function1 onIconClick;

    public final int columnCount;

    public final int spanCount;

    /**
     * The parameter order here matches the order used in invoke, so callers and the wrapper see
     * the values in one consistent sequence.
     */
    public IconGridItemsLambda(androidx.compose.ui.u_2 modifier, androidx.paging.compose.b_2 pagingItems, boolean showTitle, boolean showSubtitle, androidx.compose.foundation.lazy.grid.M_2 gridState, Function1 onIconClick, int columnCount, int spanCount) {
        this.modifier = modifier;
        this.pagingItems = pagingItems;
        this.showTitle = showTitle;
        this.showSubtitle = showSubtitle;
        this.gridState = gridState;
        this.onIconClick = onIconClick;
        this.columnCount = columnCount;
        this.spanCount = spanCount;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The order must match iconPickerContentWrapper exactly. showTitle and showSubtitle are
        // both boolean, and columnCount and spanCount are both int, so swapping either pair would
        // still compile but pass the wrong values.
        return IconPickerUiKt.iconPickerContentWrapper(modifier, pagingItems, showTitle, showSubtitle, gridState, onIconClick, columnCount, spanCount, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
