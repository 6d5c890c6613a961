/*
 * Wraps a stored callback as a Function1; invoke casts its argument to Boolean and passes both to
 * TextCheckBoxKt.invokeCheckedChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackInvoker implements Function1 {
    public final Function1 callback;

    public BooleanCallbackInvoker(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object checked) {
        return TextCheckBoxKt.invokeCheckedChange(this.callback, (Boolean) checked);
    }
}
