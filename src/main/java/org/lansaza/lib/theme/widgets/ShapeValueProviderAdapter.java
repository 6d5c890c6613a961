/*
 * Zero-argument function with no fields that returns ComposableSingletonsButtonKt.ignoreAction()'s
 * result on each invocation.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ShapeValueProviderAdapter
        implements Function0 {
    public ShapeValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return ComposableSingletonsButtonKt.ignoreAction();
    }
}
