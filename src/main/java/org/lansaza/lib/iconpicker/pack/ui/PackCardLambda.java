/*
 * Field-free three-argument function forwarding its arguments, cast to Z1_2, A_2 and Integer, to
 * IconPackPickerComposables.invokeTopBar.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.material.Z1_2;

import kotlin.jvm.functions.Function3;

public final class PackCardLambda implements Function3 {
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return IconPackPickerComposables.invokeTopBar((Z1_2)p1, (androidx.compose.runtime.A_2)p2, (Integer)p3);
    }
}
