/*
 * Two-argument function that replays a captured modifier, onQueryChange callback and two ints into
 * IconPickerUiKt.topBarWrapper, then appends the cast call arguments.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconSearchBarLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;

    public final Function1 onQueryChange;

    public final int columns;

    public final int spacing;

    public IconSearchBarLambda(androidx.compose.ui.u_2 modifier, Function1 onQueryChange, int columns, int spacing) {
        this.modifier = modifier;
        this.onQueryChange = onQueryChange;
        this.columns = columns;
        this.spacing = spacing;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // columns and spacing are both int, so their order here must follow topBarWrapper's
        // parameters; a swap compiles without error.
        return IconPickerUiKt.topBarWrapper(modifier, onQueryChange, columns, spacing, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
