/*
 * Binds ten values so TalteVioUITaskParamsKt.formulaInputContent can be called as a two-argument
 * function. Among them are the current text value, colors, modifier, label, placeholder, hint and
 * onChange. Each call adds the cast A_2 and the unboxed Integer after those ten and returns the
 * result.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.theme.SyntaxColors;

public final class TalteVioInputLambda implements Function2 {
    public final SyntaxColors colors;
    public final String hint;
    public final String label;
    public final u_2 modifier;
    public final Function1 onChange;
    public final String placeholder;
    public final String value;
    public final int changed;
    public final int mask;
    public final int index;

    /**
     * label, placeholder and hint are all Strings, and mask, index and changed are all ints, so
     * swapped arguments still compile. They are forwarded strictly in this parameter order.
     */
    public TalteVioInputLambda(String value, SyntaxColors colors, u_2 modifier, String label, String placeholder, String hint, int mask, Function1 onChange, int index, int changed) {
        this.value = value;
        this.colors = colors;
        this.modifier = modifier;
        this.label = label;
        this.placeholder = placeholder;
        this.hint = hint;
        this.mask = mask;
        this.onChange = onChange;
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioUITaskParamsKt.formulaInputContent(this.value, this.colors, this.modifier, this.label, this.placeholder, this.hint, this.mask, this.onChange, this.index, this.changed, (A_2) p1, ((Integer) p2).intValue());
    }
}
