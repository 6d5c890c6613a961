/*
 * Defers a call to TalteVioComposables.applyDefaultParam with a bound onChange, FlowParamData and
 * TalteVioState. Nothing runs at construction. Every invoke() repeats the call with the same three
 * objects and returns its result.
 */
package org.lansaza.lib.taltevio.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.render.options.FlowParamData;

public final class TalteVioDefaultLambda implements Function0 {
    public final FlowParamData param;
    public final TalteVioState state;
    public final Function1 onChange;

    public TalteVioDefaultLambda(Function1 onChange, FlowParamData param, TalteVioState state) {
        this.onChange = onChange;
        this.param = param;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return TalteVioComposables.applyDefaultParam(this.onChange, this.param, this.state);
    }
}
