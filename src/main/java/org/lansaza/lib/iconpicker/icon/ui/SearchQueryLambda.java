/*
 * Captures a callback and forwards each new query string to IconPickerUiKt.searchQueryChanged.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class SearchQueryLambda implements Function1 {
    public final Function1 callback;

    public SearchQueryLambda(Function1 function1) {
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A non-String argument throws ClassCastException.
        return IconPickerUiKt.searchQueryChanged(this.callback, (String) obj);
    }
}
