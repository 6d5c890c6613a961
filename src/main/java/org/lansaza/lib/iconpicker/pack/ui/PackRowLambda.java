package org.lansaza.lib.iconpicker.pack.ui;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument function that replays a captured list, modifier and two ints into
 * IconPackPickerUI.IconPackPreviewIconsEntry.
 */
public final class PackRowLambda implements Function2 {
    public final List items;

    public final androidx.compose.ui.u_2 modifier;

    public final int index;

    public final int count;

    public PackRowLambda(List items, androidx.compose.ui.u_2 modifier, int index, int count) {
        this.items = items;
        this.modifier = modifier;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // index and count are both int, so their order must match the target method; the list is
        // passed by reference, not copied.
        return IconPackPickerUI.IconPackPreviewIconsEntry(items, modifier, index, count, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
