/*
 * Stateless adapter that lets IconPickerUiKt.iconDataMapper be passed as a one-argument Kotlin
 * function over UiEvent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconDataMapperLambda implements Function1 {
    public IconDataMapperLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Input that is not a UiEvent throws ClassCastException.
        return IconPickerUiKt.iconDataMapper((UiEvent) obj);
    }
}
