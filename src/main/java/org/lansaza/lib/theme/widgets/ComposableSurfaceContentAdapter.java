/*
 * Captures a full set of surface parameters so that a later two-argument call can forward them,
 * with its arguments cast to A_2 and Integer, to BoxedWidgetsKt.invokeCheckerPatternBox. Every
 * field is final, so each invocation passes the same values fixed when the adapter was built.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.e_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableSurfaceContentAdapter
        implements Function2 {
    public final u_2 modifier;
    public final e_2 alignment;
    public final long containerColor;
    public final long contentColor;
    public final long shadowColor;
    public final long borderColor;
    public final float elevation;
    public final Function3 content;
    public final int changed;
    public final int changedBits;

    /**
     * Takes elevation before the four long values, the same order invoke passes them on. The four
     * longs share one type, so swapping any two still compiles but mixes up the colors handed to
     * invokeCheckerPatternBox.
     */
    public ComposableSurfaceContentAdapter(u_2 modifier, e_2 alignment, float elevation, long containerColor, long contentColor, long shadowColor, long borderColor, Function3 content, int changed, int changedBits
    ) {
        this.modifier = modifier;
        this.alignment = alignment;
        this.elevation = elevation;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.shadowColor = shadowColor;
        this.borderColor = borderColor;
        this.content = content;
        this.changed = changed;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object object, Object integer) {
        return BoxedWidgetsKt.invokeCheckerPatternBox(modifier, alignment, elevation, containerColor, contentColor, shadowColor, borderColor, content, changed, changedBits,
                (A_2) object, (Integer) integer);
    }
}
