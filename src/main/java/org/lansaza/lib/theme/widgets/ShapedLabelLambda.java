/*
 * Captures a modifier, a long colour, a shape and a label String. On each two-argument invoke it
 * passes them in that order to DialogsKt.showProgressDialogContent, with the composer cast to
 * androidx.compose.runtime.A_2 and changed cast to Integer.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class ShapedLabelLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final long color;
    public final androidx.compose.ui.graphics.S1_2 shape;
    public final String label;

    public ShapedLabelLambda(androidx.compose.ui.u_2 modifier, long color, androidx.compose.ui.graphics.S1_2 shape, String label) {
        this.modifier = modifier;
        this.color = color;
        this.shape = shape;
        this.label = label;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showProgressDialogContent(modifier, color, shape, label, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
