/*
 * Stateless adapter that lets IconPickerUiKt.iconSelectionMapper be passed as a one-argument
 * Kotlin function over UiEvent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconSelectionMapperLambda implements Function1 {
    public IconSelectionMapperLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Input that is not a UiEvent throws ClassCastException.
        return IconPickerUiKt.iconSelectionMapper((UiEvent) obj);
    }
}
