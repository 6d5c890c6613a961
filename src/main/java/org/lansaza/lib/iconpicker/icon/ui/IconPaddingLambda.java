/*
 * Three-argument function that keeps onSelect and forwards it to
 * IconPickerUiKt.topBarSettingsWrapper together with its call arguments.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.a1_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconPaddingLambda implements Function3 {
    public final Function1 onSelect;

    public IconPaddingLambda(Function1 onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The arguments are cast to a1_2, A_2 and Integer in that order; a wrongly typed argument
        // throws ClassCastException before the wrapper runs.
        return IconPickerUiKt.topBarSettingsWrapper(onSelect, (a1_2)p1, (androidx.compose.runtime.A_2)p2, (Integer)p3);
    }
}
