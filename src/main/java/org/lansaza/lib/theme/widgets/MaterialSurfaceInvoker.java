/*
 * Freezes ten styling and layout arguments for SnackbarKt.appSnackbarEntry and supplies them with
 * the call-time composer and flags on each invoke. Nothing is computed here; the values reach the
 * callee exactly as they were passed to the constructor.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.V1_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.S1_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function2;

public final class MaterialSurfaceInvoker implements Function2 {
    public final V1_2 colors;
    public final u_2 modifier;
    public final boolean enabled;
    public final S1_2 shape;
    /**
     * The three long color values are stored and forwarded without inspection or conversion.
     */
    public final long backgroundColor;
    public final long contentColor;
    public final long borderColor;
    public final float elevation;
    /**
     * The padding ints have no range check, so negative values are forwarded as is.
     */
    public final int paddingStart;
    public final int paddingEnd;

    public MaterialSurfaceInvoker(V1_2 colors, u_2 modifier, boolean enabled, S1_2 shape, long backgroundColor, long contentColor, long borderColor, float elevation, int paddingStart, int paddingEnd) {
        this.colors = colors;
        this.modifier = modifier;
        this.enabled = enabled;
        this.shape = shape;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.borderColor = borderColor;
        this.elevation = elevation;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The fields are passed in declaration order, with composer and Integer flags last. Any
        // reordering must match appSnackbarEntry's parameter list.
        return SnackbarKt.appSnackbarEntry(this.colors, this.modifier, this.enabled, this.shape, this.backgroundColor, this.contentColor, this.borderColor, this.elevation, this.paddingStart, this.paddingEnd, (Composer) composer, (Integer) changed);
    }
}
