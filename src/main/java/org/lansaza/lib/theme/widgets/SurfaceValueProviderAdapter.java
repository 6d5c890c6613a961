/*
 * Zero-argument function with no fields that returns DialogComposableSingletons.ignoreCallback()'s
 * result each time it is called.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class SurfaceValueProviderAdapter
        implements Function0 {
    public SurfaceValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return DialogComposableSingletons.ignoreCallback();
    }
}
