/*
 * Captures a modifier and two ints and replays them into IconPackPickerUI.IconPackEmptyListEntry
 * before the two cast call arguments.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class PackGridLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;

    public final int columns;

    public final int spacing;

    public PackGridLambda(androidx.compose.ui.u_2 modifier, int columns, int spacing) {
        this.modifier = modifier;
        this.columns = columns;
        this.spacing = spacing;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // columns and spacing are both int; their order must match the target method, since a swap
        // would compile unnoticed.
        return IconPackPickerUI.IconPackEmptyListEntry(modifier, columns, spacing, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
