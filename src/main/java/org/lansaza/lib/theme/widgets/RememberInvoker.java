/*
 * Defers the stored supplier. Invoke passes it to ListFilterBoxKt.runAction and returns that
 * result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class RememberInvoker implements Function0 {
    public final Function0 supplier;

    public RememberInvoker(Function0 supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object invoke() {
        return ListFilterBoxKt.runAction(this.supplier);
    }
}
