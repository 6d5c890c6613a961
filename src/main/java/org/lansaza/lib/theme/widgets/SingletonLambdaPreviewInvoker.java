/*
 * Stateless Function2 that forwards the composer and change flags to
 * SnackbarComposableSingletons.snackbarActionDemo.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SingletonLambdaPreviewInvoker implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return SnackbarComposableSingletons.snackbarActionDemo((Composer) composer, (Integer) changed);
    }
}
