/*
 * Wraps one zero-argument function and, when invoked, hands it to DialogsKt.runOnClick and returns
 * that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ResultForwarderB implements Function0 {
    public final Function0 function;

    public ResultForwarderB(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object invoke() {
        return DialogsKt.runOnClick(function);
    }
}
