/*
 * Stateless adapter that lets IconPickerComposableSingletons.stateMapper be passed as a
 * one-argument function over UiEvent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconStateMapperLambda implements Function1 {
    public IconStateMapperLambda() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Input that is not a UiEvent throws ClassCastException.
        return IconPickerComposableSingletons.stateMapper((UiEvent) obj);
    }
}
