/*
 * A call casts its first argument to A_2, unboxes the second Integer, and appends both to the
 * bound state, onChange and index. It returns whatever TalteVioComposables.talteVioHeaderContent
 * returns. A null second argument throws NullPointerException.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Binds state, onChange and index so talteVioHeaderContent fits a two-argument callback.
 */
public final class TalteVioHeaderLambda implements Function2 {
    public final TalteVioState state;
    public final int index;
    public final Function1 onChange;

    public TalteVioHeaderLambda(TalteVioState state, Function1 onChange, int index) {
        this.state = state;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioHeaderContent(this.state, this.onChange, this.index, (A_2) p1, ((Integer) p2).intValue());
    }
}
