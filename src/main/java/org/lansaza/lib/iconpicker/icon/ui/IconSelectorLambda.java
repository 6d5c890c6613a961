/*
 * Wraps a one-argument callback so that a no-argument selector action can hand it to
 * IconPickerUiKt.iconSelectorAction.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconSelectorLambda implements Function0 {
    public final Function1 callback;

    public IconSelectorLambda(Function1 function1) {
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Returns whatever iconSelectorAction yields for the captured callback.
        return IconPickerUiKt.iconSelectorAction(this.callback);
    }
}
