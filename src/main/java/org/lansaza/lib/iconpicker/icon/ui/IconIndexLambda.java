/*
 * Holds one int and renders index content through IconPickerUiKt.iconIndexContent when invoked.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconIndexLambda implements Function2 {
    public final int changed;

    public IconIndexLambda(int i) {
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The captured int goes first, ahead of the Composer and the Integer supplied per call.
        return IconPickerUiKt.iconIndexContent(this.changed, (Composer) obj, ((Integer) obj2).intValue());
    }
}
