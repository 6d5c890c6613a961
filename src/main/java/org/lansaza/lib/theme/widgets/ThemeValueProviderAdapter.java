/*
 * Zero-argument function with no fields that returns ComposableSingletonsButtonKt.noOpAction()'s
 * result on every call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeValueProviderAdapter
        implements Function0 {
    public ThemeValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return ComposableSingletonsButtonKt.noOpAction();
    }
}
