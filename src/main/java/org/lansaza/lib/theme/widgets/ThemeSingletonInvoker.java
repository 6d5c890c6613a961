/*
 * Stateless Function2 that forwards the composer and change flags to
 * SelectorComposableSingletons.surfaceDemo.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ThemeSingletonInvoker implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return SelectorComposableSingletons.surfaceDemo((Composer) composer, (Integer) changed);
    }
}
