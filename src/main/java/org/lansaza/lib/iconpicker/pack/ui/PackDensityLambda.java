/*
 * Keeps a V0_2 reference and, on each call, passes it with the argument cast to u_2 to
 * IconPackPickerUI.recordTopBarHeight.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.runtime.V0_2;

import kotlin.jvm.functions.Function1;

public final class PackDensityLambda implements Function1 {
    public final V0_2 state;

    public PackDensityLambda(V0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.recordTopBarHeight(state, (androidx.compose.ui.unit.u_2)p1);
    }
}
