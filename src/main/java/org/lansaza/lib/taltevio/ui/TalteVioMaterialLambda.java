/*
 * Each call casts its first argument to A_2 and unboxes the second from Integer. It then calls
 * TalteVioComposables.talteVioMaterialContent with the bound L1_2 colors, the state and onChange
 * ahead of them, and returns the result unchanged.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.material.L1_2;
import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Binds colors, state and onChange so talteVioMaterialContent fits a two-argument callback.
 */
public final class TalteVioMaterialLambda implements Function2 {
    public final L1_2 colors;
    public final Function1 onChange;
    public final TalteVioState state;

    public TalteVioMaterialLambda(L1_2 colors, TalteVioState state, Function1 onChange) {
        this.colors = colors;
        this.state = state;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioMaterialContent(this.colors, this.state, this.onChange, (A_2) p1, ((Integer) p2).intValue());
    }
}
