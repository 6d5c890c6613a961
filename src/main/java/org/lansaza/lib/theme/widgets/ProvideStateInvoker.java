/*
 * Defers the stored supplier. Invoke passes it to DialogsKt.runIfNotNull and returns that result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ProvideStateInvoker implements Function0 {
    public final Function0 supplier;

    public ProvideStateInvoker(Function0 supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object invoke() {
        return DialogsKt.runIfNotNull(this.supplier);
    }
}
