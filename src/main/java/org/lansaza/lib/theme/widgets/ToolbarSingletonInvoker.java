/*
 * Stateless Function2 that ToolbarSingletons wraps as its composable lambda; each call forwards to
 * toolbarPreview.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ToolbarSingletonInvoker implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return ToolbarSingletons.toolbarPreview((Composer) composer, (Integer) changed);
    }
}
