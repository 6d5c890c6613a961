/*
 * Freezes ten arguments for ButtonKt.AppIconButtonEntry and supplies them whenever invoke runs
 * with a composer and change flags. The icon, description, click handler, modifier, colors and
 * sizes are fixed when the object is built. Each invoke only adds the two values that are known at
 * call time.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.B_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.e_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChipInvoker implements Function2 {
    public final e_2 painter;
    public final String contentDescription;
    public final Function0 onClick;
    public final u_2 modifier;
    public final B_2 colors;
    public final boolean enabled;
    /**
     * Elevation and border width are floats passed through unchanged; no unit conversion or
     * clamping happens in this class.
     */
    public final float elevation;
    public final float borderWidth;
    /**
     * The padding values are plain ints with no range check, so a negative value reaches the
     * callee as is.
     */
    public final int paddingStart;
    public final int paddingEnd;

    public ChipInvoker(e_2 painter, String contentDescription, Function0 onClick, u_2 modifier, B_2 colors, boolean enabled, float elevation, float borderWidth, int paddingStart, int paddingEnd) {
        this.painter = painter;
        this.contentDescription = contentDescription;
        this.onClick = onClick;
        this.modifier = modifier;
        this.colors = colors;
        this.enabled = enabled;
        this.elevation = elevation;
        this.borderWidth = borderWidth;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Arguments follow field declaration order, with composer and flags last. Adding a
        // parameter to AppIconButtonEntry means adding a field, a constructor argument and a slot
        // here in the same position.
        return ButtonKt.AppIconButtonEntry(this.painter, this.contentDescription, this.onClick, this.modifier, this.colors, this.enabled, this.elevation, this.borderWidth, this.paddingStart, this.paddingEnd, (Composer) composer, (Integer) changed);
    }
}
