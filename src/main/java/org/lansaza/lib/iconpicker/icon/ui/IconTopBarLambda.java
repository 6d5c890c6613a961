/*
 * Stateless three-argument function that renders slot content through
 * IconPickerComposableSingletons.slotContent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.material.Z1_2;

import kotlin.jvm.functions.Function3;

public final class IconTopBarLambda implements Function3 {
    public IconTopBarLambda() {
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first argument must be a Z1_2, or ClassCastException is thrown. The Integer is
        // unboxed.
        return IconPickerComposableSingletons.slotContent((Z1_2) obj, (androidx.compose.runtime.Composer) obj2, ((Integer) obj3).intValue());
    }
}
