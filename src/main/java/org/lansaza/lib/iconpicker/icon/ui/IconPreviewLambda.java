/*
 * Stateless two-argument function that renders the preview through
 * IconPickerComposableSingletons.previewContent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IconPreviewLambda implements Function2 {
    public IconPreviewLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Casts the first argument to Composer and unboxes the Integer.
        return IconPickerComposableSingletons.previewContent((Composer) obj, ((Integer) obj2).intValue());
    }
}
