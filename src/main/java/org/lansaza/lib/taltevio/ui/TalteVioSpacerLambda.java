/*
 * A call passes the bound modifier, state, onChange, index and changed, then the cast A_2 and the
 * unboxed Integer, to TalteVioComposables.talteVioSpacerContent and returns its result. Here
 * modifier comes before state, matching both the constructor and the call. Any reordering must
 * keep the constructor and the call in step with the target.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Binds five values so talteVioSpacerContent fits a two-argument callback.
 */
public final class TalteVioSpacerLambda implements Function2 {
    public final u_2 modifier;
    public final Function1 onChange;
    public final TalteVioState state;
    public final int changed;
    public final int index;

    public TalteVioSpacerLambda(u_2 modifier, TalteVioState state, Function1 onChange, int index, int changed) {
        this.modifier = modifier;
        this.state = state;
        this.onChange = onChange;
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioSpacerContent(this.modifier, this.state, this.onChange, this.index, this.changed, (A_2) p1, ((Integer) p2).intValue());
    }
}
