/*
 * Holds one int and passes it first to IconPackPickerUI.IconPackEmptyListPreviewEntry, followed by
 * the two cast call arguments.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class PackSizeLambda implements Function2 {
    public final int size;

    public PackSizeLambda(int size) {
        this.size = size;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.IconPackEmptyListPreviewEntry(size, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
