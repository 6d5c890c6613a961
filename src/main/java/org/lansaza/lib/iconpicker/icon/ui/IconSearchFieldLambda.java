/*
 * Wraps a one-argument callback so that a no-argument search-field action can hand it to
 * IconPickerUiKt.searchFieldAction.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconSearchFieldLambda implements Function0 {
    public final Function1 callback;

    public IconSearchFieldLambda(Function1 function1) {
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Returns whatever searchFieldAction yields for the captured callback.
        return IconPickerUiKt.searchFieldAction(this.callback);
    }
}
