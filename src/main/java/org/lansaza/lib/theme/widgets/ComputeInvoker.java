/*
 * Defers the stored supplier. Invoke hands it to ButtonKt.invokeOnClickListenerEntry and returns
 * that call's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ComputeInvoker implements Function0 {
    public final Function0 supplier;

    public ComputeInvoker(Function0 supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object invoke() {
        return ButtonKt.invokeOnClickListenerEntry(this.supplier);
    }
}
