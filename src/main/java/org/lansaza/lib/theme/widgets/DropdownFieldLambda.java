/*
 * Captures nine values and, on each two-argument invoke, forwards them with the composer and
 * changed arguments to DialogsKt.showSingleChoiceListDialog, returning its result.
 */
package org.lansaza.lib.theme.widgets;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DropdownFieldLambda implements Function2 {
    public final String text;
    /**
     * Stored as the reference passed in, not a copy, so entries added to or removed from that Map
     * after construction are what the delegate sees on the next invoke.
     */
    public final Map values;
    public final androidx.compose.ui.u_2 modifier;
    public final Object selected;
    public final String hint;
    public final Function0 trailing;
    public final Function1 onChange;
    public final int flagsA;
    public final int flagsB;

    public DropdownFieldLambda(String text, Map values, androidx.compose.ui.u_2 modifier, Object selected, String hint, Function0 trailing, Function1 onChange, int flagsA, int flagsB) {
        this.text = text;
        this.values = values;
        this.modifier = modifier;
        this.selected = selected;
        this.hint = hint;
        this.trailing = trailing;
        this.onChange = onChange;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    /**
     * changed must be an Integer; any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showSingleChoiceListDialog(text, values, modifier, selected, hint, trailing, onChange, flagsA, flagsB, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
