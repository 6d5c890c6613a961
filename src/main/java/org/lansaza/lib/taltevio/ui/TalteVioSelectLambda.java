/*
 * Binds a FlowParamData, its UriOption, an onChange callback and an index. Each call forwards
 * them, with the cast A_2 and the unboxed Integer, to TalteVioUITaskParamsKt.uriParamContent and
 * returns that result. The bound values stay the same across calls.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.render.options.FlowOption.UriOption;
import app.render.options.FlowParamData;

public final class TalteVioSelectLambda implements Function2 {
    public final int index;
    public final Function1 onChange;
    public final FlowParamData param;
    public final UriOption uriOption;

    public TalteVioSelectLambda(FlowParamData param, UriOption uriOption, Function1 onChange, int index) {
        this.param = param;
        this.uriOption = uriOption;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioUITaskParamsKt.uriParamContent(this.param, this.uriOption, this.onChange, this.index, (A_2) p1, ((Integer) p2).intValue());
    }
}
