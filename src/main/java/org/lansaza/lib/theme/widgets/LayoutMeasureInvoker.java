/*
 * Captures a u0_2 value, a PaintableSource, an index and a list of measurables. When invoked with
 * a u0_2.a_2 scope, it passes all five to OptionLayoutPolicy.placeOptions.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.ui.layout.u0_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LayoutMeasureInvoker implements Function1 {
    public final u0_2 measurePolicy;
    public final PaintableSource state;
    public final int index;
    /**
     * The raw List is kept by reference, so changes the owner makes to it after construction are
     * visible when invoke runs.
     */
    public final List measurables;

    public LayoutMeasureInvoker(u0_2 measurePolicy, PaintableSource state, int index, List measurables) {
        this.measurePolicy = measurePolicy;
        this.state = state;
        this.index = index;
        this.measurables = measurables;
    }

    @Override
    public final Object invoke(Object scope) {
        // A scope of any other type throws ClassCastException.
        return OptionLayoutPolicy.placeOptions(this.measurePolicy, this.state, this.index, this.measurables, (u0_2.a_2) scope);
    }
}
