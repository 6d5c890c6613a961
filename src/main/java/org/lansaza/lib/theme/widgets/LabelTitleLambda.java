/*
 * Captures a zero-argument function and a String. On each two-argument invoke it passes both,
 * function first, with the cast composer and changed values to
 * DialogsKt.showSingleChoiceListButton.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabelTitleLambda implements Function2 {
    public final Function0 function;
    public final String label;

    public LabelTitleLambda(Function0 function, String label) {
        this.function = function;
        this.label = label;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showSingleChoiceListButton(function, label, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
