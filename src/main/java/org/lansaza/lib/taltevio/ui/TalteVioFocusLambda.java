/*
 * Adapts TalteVioUITaskParamsKt.textParamFieldContent to a three-argument function. The focus
 * requester, parameter data, text option and onChange are fixed, and each call appends an n_2, an
 * A_2 and an unboxed Integer in that order. The constructor order is also the forwarding order,
 * and the result is returned as it is.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.layout.n_2;
import androidx.compose.runtime.A_2;
import androidx.compose.ui.focus.F_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import app.render.options.FlowOption;
import app.render.options.FlowParamData;

public final class TalteVioFocusLambda implements Function3 {
    public final F_2 focusRequester;
    public final Function1 onChange;
    public final FlowParamData param;
    public final FlowOption.TextOption option;

    public TalteVioFocusLambda(F_2 focusRequester, FlowParamData param, FlowOption.TextOption option, Function1 onChange) {
        this.focusRequester = focusRequester;
        this.param = param;
        this.option = option;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return TalteVioUITaskParamsKt.textParamFieldContent(this.focusRequester, this.param, this.option, this.onChange, (n_2) p1, (A_2) p2, ((Integer) p3).intValue());
    }
}
