/*
 * Holds one int and renders count content through IconPickerUiKt.iconCountContent when invoked.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconCountLambda implements Function2 {
    public final int changed;

    public IconCountLambda(int i) {
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The captured int goes first, ahead of the Composer and the Integer supplied per call.
        return IconPickerUiKt.iconCountContent(this.changed, (Composer) obj, ((Integer) obj2).intValue());
    }
}
