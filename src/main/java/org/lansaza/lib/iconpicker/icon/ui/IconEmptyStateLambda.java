/*
 * Wraps a no-argument action so that IconPickerUiKt.emptyStateAction receives it when invoked.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

public final class IconEmptyStateLambda implements Function0 {
    public final Function0 action;

    public IconEmptyStateLambda(Function0 function0) {
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The result is whatever emptyStateAction returns for the captured action.
        return IconPickerUiKt.emptyStateAction(this.action);
    }
}
