/*
 * Stateless two-argument function that renders the header through
 * IconPickerComposableSingletons.headerContent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconHeaderLambda implements Function2 {
    public IconHeaderLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Casts the first argument to Composer and unboxes the Integer.
        return IconPickerComposableSingletons.headerContent((Composer) obj, ((Integer) obj2).intValue());
    }
}
