/*
 * Captures a callback and forwards a name string and a boolean to IconPickerUiKt.iconNameChanged
 * on each call.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconNameLambda implements Function2 {
    public final Function1 callback;

    public IconNameLambda(Function1 function1) {
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed from Boolean, so null throws NullPointerException. A
        // non-String first argument throws ClassCastException.
        return IconPickerUiKt.iconNameChanged(this.callback, (String) obj, ((Boolean) obj2).booleanValue());
    }
}
