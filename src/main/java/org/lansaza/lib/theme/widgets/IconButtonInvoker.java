/*
 * Captures colors, a modifier, an icon function and two padding ints. Each invoke hands them, plus
 * the composer and change flags, to SnackbarKt.appSnackbarHostEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.Z1_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class IconButtonInvoker implements Function2 {
    public final Z1_2 colors;
    public final u_2 modifier;
    /**
     * The icon is a three-argument function kept as given; this class never invokes it.
     */
    public final Function3 icon;
    public final int paddingStart;
    public final int paddingEnd;

    public IconButtonInvoker(Z1_2 colors, u_2 modifier, Function3 icon, int paddingStart, int paddingEnd) {
        this.colors = colors;
        this.modifier = modifier;
        this.icon = icon;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The fields follow declaration order ahead of the call-time composer and Integer flags.
        // Changing appSnackbarHostEntry's parameter list requires the same change here.
        return SnackbarKt.appSnackbarHostEntry(this.colors, this.modifier, this.icon, this.paddingStart, this.paddingEnd, (Composer) composer, (Integer) changed);
    }
}
