/*
 * Zero-argument function with no fields that returns DialogComposableSingletons.emptyCallback()'s
 * result each time it is invoked.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class TypographyValueProviderAdapter
        implements Function0 {
    public TypographyValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return DialogComposableSingletons.emptyCallback();
    }
}
