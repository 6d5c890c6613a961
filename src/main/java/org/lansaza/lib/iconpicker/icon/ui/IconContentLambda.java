/*
 * Keeps an onItemClick callback so that a two-argument Kotlin function call forwards it, with both
 * call arguments, to IconPickerUiKt.topBarNavIconWrapper.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconContentLambda implements Function2 {
    public final Function1 onItemClick;

    public IconContentLambda(Function1 onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument must be an A_2 and the second an Integer, or the casts throw
        // ClassCastException.
        return IconPickerUiKt.topBarNavIconWrapper(onItemClick, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
