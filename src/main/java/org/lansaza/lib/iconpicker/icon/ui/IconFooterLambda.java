/*
 * Stateless two-argument function that renders the footer through
 * IconPickerComposableSingletons.footerContent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconFooterLambda implements Function2 {
    public IconFooterLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Casts the first argument to Composer and unboxes the Integer.
        return IconPickerComposableSingletons.footerContent((Composer) obj, ((Integer) obj2).intValue());
    }
}
