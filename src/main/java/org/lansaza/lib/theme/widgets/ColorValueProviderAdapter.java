/*
 * Zero-argument function with no fields whose invoke returns
 * DialogComposableSingletons.noOpCallback()'s result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ColorValueProviderAdapter
        implements Function0 {
    public ColorValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return DialogComposableSingletons.noOpCallback();
    }
}
