/*
 * Holds nine values fixed at construction and, on each two-argument invoke, hands them to
 * DialogsKt.showProgressDialog in constructor order with the two invoke arguments appended,
 * returning whatever that call returns.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CheckableCardLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final String label;
    public final boolean enabled;
    public final boolean checked;
    public final androidx.compose.ui.graphics.S1_2 shape;
    public final long color;
    public final Function0 content;
    public final int flagsA;
    public final int flagsB;

    public CheckableCardLambda(androidx.compose.ui.u_2 modifier, String label, boolean enabled, boolean checked, androidx.compose.ui.graphics.S1_2 shape, long color, Function0 content, int flagsA, int flagsB) {
        this.modifier = modifier;
        this.label = label;
        this.enabled = enabled;
        this.checked = checked;
        this.shape = shape;
        this.color = color;
        this.content = content;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    /**
     * Casts composer to androidx.compose.runtime.A_2 and changed to Integer; an argument of
     * another type throws ClassCastException before the delegate is reached. Because the fields
     * are final, every call forwards the same captured values.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showProgressDialog(modifier, label, enabled, checked, shape, color, content, flagsA, flagsB, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
