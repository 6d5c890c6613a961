package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

/**
 * Holds one int and passes it before the two cast call arguments to
 * IconPackPickerUI.IconPackLoadingIndicatorEntry on each invoke.
 */
public final class PackPaddingLambda implements Function2 {
    public final int padding;

    public PackPaddingLambda(int padding) {
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerUI.IconPackLoadingIndicatorEntry(padding, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
