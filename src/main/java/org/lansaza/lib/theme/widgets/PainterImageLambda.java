/*
 * Captures seven values, from painter through the second int flag word. On each two-argument
 * invoke it forwards them in constructor order to BoxedWidgetsKt.invokeBoxedIcon, with the cast
 * composer and changed values appended.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class PainterImageLambda implements Function2 {
    public final androidx.compose.ui.graphics.painter.e_2 painter;
    public final String contentDescription;
    public final androidx.compose.ui.u_2 modifier;
    public final long color;
    public final float alpha;
    public final int flagsA;
    public final int flagsB;

    public PainterImageLambda(androidx.compose.ui.graphics.painter.e_2 painter, String contentDescription, androidx.compose.ui.u_2 modifier, long color, float alpha, int flagsA, int flagsB) {
        this.painter = painter;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.color = color;
        this.alpha = alpha;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    /**
     * The two int fields pass through untouched, with no check or combination here, and a
     * non-Integer changed throws ClassCastException.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return BoxedWidgetsKt.invokeBoxedIcon(painter, contentDescription, modifier, color, alpha, flagsA, flagsB, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
