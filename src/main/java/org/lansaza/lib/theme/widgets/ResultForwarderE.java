/*
 * Wraps one zero-argument function and, when invoked, hands it to ListItemKt.invokeRadioClick and
 * returns that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ResultForwarderE implements Function0 {
    public final Function0 function;

    public ResultForwarderE(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object invoke() {
        return ListItemKt.invokeRadioClick(function);
    }
}
