/*
 * Captures eleven values, from the modifier through the two int flag words. On each two-argument
 * invoke it forwards them in constructor order to BoxedWidgetsKt.invokeBoxedBox, followed by the
 * composer and changed arguments, and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SurfaceCardLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final androidx.compose.ui.e_2 alignment;
    public final boolean enabled;
    public final float elevation;
    public final long color;
    public final long backgroundColor;
    public final float borderWidth;
    public final float cornerRadius;
    public final Function3 content;
    public final int flagsA;
    public final int flagsB;

    /**
     * Two long and three float parameters sit side by side here. Swapping color with
     * backgroundColor, or mixing up elevation, borderWidth and cornerRadius, still compiles, so
     * callers must keep the positional order.
     */
    public SurfaceCardLambda(androidx.compose.ui.u_2 modifier, androidx.compose.ui.e_2 alignment, boolean enabled, float elevation, long color, long backgroundColor, float borderWidth, float cornerRadius, Function3 content, int flagsA, int flagsB) {
        this.modifier = modifier;
        this.alignment = alignment;
        this.enabled = enabled;
        this.elevation = elevation;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
        this.content = content;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return BoxedWidgetsKt.invokeBoxedBox(modifier, alignment, enabled, elevation, color, backgroundColor, borderWidth, cornerRadius, content, flagsA, flagsB, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
