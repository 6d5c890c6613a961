/*
 * Captures a one-argument callback and renders filter content through
 * IconPickerUiKt.iconFilterContent when invoked with a Composer and an Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconFilterLambda implements Function2 {
    public final Function1 callback;

    public IconFilterLambda(Function1 function1) {
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The callback comes first, then the Composer and the unboxed int. A null Integer throws
        // NullPointerException.
        return IconPickerUiKt.iconFilterContent(this.callback, (Composer) obj, ((Integer) obj2).intValue());
    }
}
