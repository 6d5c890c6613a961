/*
 * Field-free three-argument function forwarding its arguments, cast to a1_2, A_2 and Integer, to
 * IconPackPickerComposables.invokeRetryButton.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.layout.a1_2;

import kotlin.jvm.functions.Function3;

public final class PackColumnLambda implements Function3 {
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return IconPackPickerComposables.invokeRetryButton((a1_2)p1, (androidx.compose.runtime.A_2)p2, (Integer)p3);
    }
}
