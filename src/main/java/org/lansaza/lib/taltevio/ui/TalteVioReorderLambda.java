/*
 * The single call-time argument is cast to y_2 and passed last, after state, onChange and the
 * bound reorder state, to TalteVioComposables.talteVioReorderContent. No int is unboxed here. A
 * null argument passes the cast, and only a wrongly typed one throws ClassCastException.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.lazy.y_2;

import kotlin.jvm.functions.Function1;

/**
 * Binds state, onChange and the reorder state so talteVioReorderContent fits a one-argument
 * callback.
 */
public final class TalteVioReorderLambda implements Function1 {
    public final Function1 onChange;
    public final TalteVioState state;
    public final sh.calvin.reorderable.s_2 reorderState;

    public TalteVioReorderLambda(TalteVioState state, Function1 onChange, sh.calvin.reorderable.s_2 reorderState) {
        this.state = state;
        this.onChange = onChange;
        this.reorderState = reorderState;
    }

    @Override
    public final Object invoke(Object p1) {
        return TalteVioComposables.talteVioReorderContent(this.state, this.onChange, this.reorderState, (y_2) p1);
    }
}
