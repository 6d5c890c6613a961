/*
 * Each call casts its first argument to A_2 and unboxes its second from Integer. Both are passed
 * after state, onChange and index to TalteVioComposables.talteVioGroupContent, whose result is
 * returned. The bound values stay the same between calls.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Binds state, onChange and index so talteVioGroupContent fits a two-argument callback.
 */
public final class TalteVioGroupLambda implements Function2 {
    public final TalteVioState state;
    public final int index;
    public final Function1 onChange;

    public TalteVioGroupLambda(TalteVioState state, Function1 onChange, int index) {
        this.state = state;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioGroupContent(this.state, this.onChange, this.index, (A_2) p1, ((Integer) p2).intValue());
    }
}
