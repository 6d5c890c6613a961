/*
 * Each call casts its arguments to c_2 and A_2 and unboxes the Integer. It returns what
 * TalteVioComposables.talteVioLazyItemContent gives for the bound state and onChange followed by
 * those three values. The same state and onChange are reused on every call.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.lazy.c_2;
import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Binds state and onChange so talteVioLazyItemContent fits a three-argument callback.
 */
public final class TalteVioLazyLambda implements Function3 {
    public final Function1 onChange;
    public final TalteVioState state;

    public TalteVioLazyLambda(TalteVioState state, Function1 onChange) {
        this.state = state;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return TalteVioComposables.talteVioLazyItemContent(this.state, this.onChange, (c_2) p1, (A_2) p2, ((Integer) p3).intValue());
    }
}
