/*
 * Stateless three-argument function that casts its first argument to V1_2 and forwards it to
 * SnackbarComposableSingletons.snackbarDemo.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.V1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class MaterialSlotInvoker implements Function3 {
    @Override
    public final Object invoke(Object data, Object composer, Object changed) {
        return SnackbarComposableSingletons.snackbarDemo((V1_2) data, (Composer) composer, (Integer) changed);
    }
}
