/*
 * Zero-argument function with no fields that returns ComposableSingletonsButtonKt.emptyAction()'s
 * result on every call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class FlagValueProviderAdapter
        implements Function0 {
    public FlagValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return ComposableSingletonsButtonKt.emptyAction();
    }
}
