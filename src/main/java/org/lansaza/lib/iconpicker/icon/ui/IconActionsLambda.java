/*
 * Captures the UI state and event callback, so a three-argument Kotlin function can render the
 * icon actions content through IconPickerUiKt.iconActionsContent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.u_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class IconActionsLambda implements Function3 {
    public final IconPickerUiState state;
    public final Function1 onEvent;

    public IconActionsLambda(IconPickerUiState iconPickerUiState, Function1 function1) {
        this.state = iconPickerUiState;
        this.onEvent = function1;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first argument is cast to u_2 and the third is unboxed from Integer. A null third
        // argument throws NullPointerException, and a wrong type throws ClassCastException.
        return IconPickerUiKt.iconActionsContent(this.state, this.onEvent, (u_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
