/*
 * Zero-argument function with no fields that returns ComposableSingletonsButtonKt.doNothing()'s
 * result each time it is invoked.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class TextValueProviderAdapter
        implements Function0 {
    public TextValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return ComposableSingletonsButtonKt.doNothing();
    }
}
