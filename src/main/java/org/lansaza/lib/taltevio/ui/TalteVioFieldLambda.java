/*
 * Binds a FlowParamData, its ChoiceOption, an onChange callback and an index. Each call forwards
 * them, with the cast A_2 and the unboxed Integer, to TalteVioUITaskParamsKt.choiceParamContent
 * and returns that result. The constructor takes the values in the same order they are forwarded.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.render.options.FlowOption;
import app.render.options.FlowParamData;

public final class TalteVioFieldLambda implements Function2 {
    public final int index;
    public final FlowOption.ChoiceOption option;
    public final Function1 onChange;
    public final FlowParamData param;

    public TalteVioFieldLambda(FlowParamData param, FlowOption.ChoiceOption option, Function1 onChange, int index) {
        this.param = param;
        this.option = option;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioUITaskParamsKt.choiceParamContent(this.param, this.option, this.onChange, this.index, (A_2) p1, ((Integer) p2).intValue());
    }
}
