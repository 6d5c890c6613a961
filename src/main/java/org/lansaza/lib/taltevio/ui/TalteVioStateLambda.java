/*
 * Binds a modifier, FlowParamData, TextOption, focus requester, onChange, index and mask so
 * TalteVioUITaskParamsKt.textParamContent can run as a two-argument function. Each call adds the
 * cast A_2 and the unboxed Integer and returns the result.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.focus.F_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.render.options.FlowOption;
import app.render.options.FlowParamData;

public final class TalteVioStateLambda implements Function2 {
    public final u_2 modifier;
    public final F_2 focusRequester;
    public final Function1 onChange;
    public final FlowOption.TextOption option;
    public final FlowParamData param;
    public final int index;
    public final int mask;

    /**
     * index and mask are both ints in this order, and the call passes nine values by position.
     * Reordering parameters here or in the call changes what textParamContent receives without any
     * compile error.
     */
    public TalteVioStateLambda(u_2 modifier, FlowParamData param, FlowOption.TextOption option, F_2 focusRequester, Function1 onChange, int index, int mask) {
        this.modifier = modifier;
        this.param = param;
        this.option = option;
        this.focusRequester = focusRequester;
        this.onChange = onChange;
        this.index = index;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioUITaskParamsKt.textParamContent(this.modifier, this.param, this.option, this.focusRequester, this.onChange, this.index, this.mask, (A_2) p1, ((Integer) p2).intValue());
    }
}
