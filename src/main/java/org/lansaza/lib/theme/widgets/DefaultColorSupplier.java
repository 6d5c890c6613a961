/*
 * Stateless zero-argument function that returns ListItemKt.invokeNoop's result on each invoke.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultColorSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ListItemKt.invokeNoop();
    }
}
