/*
 * Wraps one zero-argument function and, when invoked, hands it to ListItemKt.invokeClickFunction
 * and returns that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ResultForwarder implements Function0 {
    public final Function0 function;

    public ResultForwarder(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object invoke() {
        return ListItemKt.invokeClickFunction(function);
    }
}
