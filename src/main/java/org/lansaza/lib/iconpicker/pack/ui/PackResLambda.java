package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

/**
 * Holds one int and passes it first to IconPackPickerUI.IconPackListItemPreviewEntry, followed by
 * the two cast call arguments.
 */
public final class PackResLambda implements Function2 {
    public final int resId;

    public PackResLambda(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.IconPackListItemPreviewEntry(resId, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
