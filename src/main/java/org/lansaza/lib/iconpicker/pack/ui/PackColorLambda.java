/*
 * Holds one int fixed at construction and passes it before the two cast call arguments to
 * IconPackPickerUI.CategoryFilterPreviewEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class PackColorLambda implements Function2 {
    public final int color;

    public PackColorLambda(int color) {
        this.color = color;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.CategoryFilterPreviewEntry(color, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
