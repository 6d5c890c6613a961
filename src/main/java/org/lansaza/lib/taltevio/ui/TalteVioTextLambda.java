/*
 * Adapts TalteVioUITaskParamsKt.onFormulaValueChange to a one-argument function. Each incoming
 * value is cast to U_2 and passed after the bound filter function and the two X0_2 objects named
 * for value and selection. That call's result is returned.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.X0_2;
import androidx.compose.ui.text.input.U_2;

import kotlin.jvm.functions.Function1;

public final class TalteVioTextLambda implements Function1 {
    public final Function1 filter;
    public final X0_2 selectionState;
    public final X0_2 valueState;

    public TalteVioTextLambda(Function1 filter, X0_2 valueState, X0_2 selectionState) {
        this.filter = filter;
        this.valueState = valueState;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke(Object p1) {
        return TalteVioUITaskParamsKt.onFormulaValueChange(this.filter, this.valueState, this.selectionState, (U_2) p1);
    }
}
