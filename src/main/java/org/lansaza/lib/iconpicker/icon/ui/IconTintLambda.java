/*
 * Stores one int and hands it, ahead of the two cast call arguments, to
 * IconPickerUiKt.loadingWrapper on each invoke.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconTintLambda implements Function2 {
    public final int tint;

    public IconTintLambda(int tint) {
        this.tint = tint;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUiKt.loadingWrapper(tint, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
