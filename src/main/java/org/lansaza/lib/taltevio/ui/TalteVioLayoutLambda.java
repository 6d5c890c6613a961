/*
 * A call casts its three arguments to N0_2, A_2 and Integer and unboxes the last. It passes them
 * after the bound state and onChange to TalteVioComposables.talteVioLayoutContent and returns the
 * result. A null third argument throws NullPointerException on unboxing.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.layout.N0_2;
import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Binds state and onChange so talteVioLayoutContent fits a three-argument callback.
 */
public final class TalteVioLayoutLambda implements Function3 {
    public final Function1 onChange;
    public final TalteVioState state;

    public TalteVioLayoutLambda(TalteVioState state, Function1 onChange) {
        this.state = state;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return TalteVioComposables.talteVioLayoutContent(this.state, this.onChange, (N0_2) p1, (A_2) p2, ((Integer) p3).intValue());
    }
}
