/*
 * Captures a modifier, a long colour value, a float alpha and two int flag words. On invoke it
 * forwards all five unchanged, plus the cast composer and changed arguments, to
 * ListItemKt.invokeListDivider.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class ModifiedSurfaceLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final long color;
    public final float alpha;
    public final int flagsA;
    public final int flagsB;

    public ModifiedSurfaceLambda(androidx.compose.ui.u_2 modifier, long color, float alpha, int flagsA, int flagsB) {
        this.modifier = modifier;
        this.color = color;
        this.alpha = alpha;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ListItemKt.invokeListDivider(modifier, color, alpha, flagsA, flagsB, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
