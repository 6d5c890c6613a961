/*
 * A call appends the cast A_2 and the unboxed Integer to the bound state, modifier, onChange,
 * index and changed. It returns what TalteVioComposables.talteVioPaddingContent returns. index and
 * changed are both ints taken in that order by the constructor, so swapping them compiles but
 * changes what the composable receives.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Binds five values so talteVioPaddingContent fits a two-argument callback.
 */
public final class TalteVioPaddingLambda implements Function2 {
    public final int index;
    public final Function1 onChange;
    public final TalteVioState state;
    public final u_2 modifier;
    public final int changed;

    public TalteVioPaddingLambda(TalteVioState state, u_2 modifier, Function1 onChange, int index, int changed) {
        this.state = state;
        this.modifier = modifier;
        this.onChange = onChange;
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioPaddingContent(this.state, this.modifier, this.onChange, this.index, this.changed, (A_2) p1, ((Integer) p2).intValue());
    }
}
