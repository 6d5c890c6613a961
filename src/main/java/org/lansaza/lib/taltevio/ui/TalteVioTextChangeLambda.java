/*
 * Adapts TalteVioComposables.onFlowTextChange to a one-argument function. Each String passed in is
 * cast and goes along with the bound onChange and state, and that call's result is returned.
 */
package org.lansaza.lib.taltevio.ui;

import kotlin.jvm.functions.Function1;

public final class TalteVioTextChangeLambda implements Function1 {
    public final Function1 onChange;
    public final TalteVioState state;

    public TalteVioTextChangeLambda(Function1 onChange, TalteVioState state) {
        this.onChange = onChange;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        return TalteVioComposables.onFlowTextChange(this.onChange, this.state, (String) p1);
    }
}
