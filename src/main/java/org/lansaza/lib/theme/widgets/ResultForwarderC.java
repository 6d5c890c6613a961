/*
 * Wraps one zero-argument function and, when invoked, hands it to
 * BoxedWidgetsKt.invokeOptionalAction and returns that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ResultForwarderC implements Function0 {
    public final Function0 function;

    public ResultForwarderC(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object invoke() {
        return BoxedWidgetsKt.invokeOptionalAction(function);
    }
}
