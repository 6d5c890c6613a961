/*
 * Two-argument function that binds one IconCollectionInfo, a list, an onDismiss callback and an
 * int, then forwards them to IconPackPickerUI.IconCollectionListItemEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.lansaza.feature.icons.IconCollectionInfo;

public final class PackListLambda implements Function2 {
    public final IconCollectionInfo pack;

    public final List icons;

    public final Function0 onDismiss;

    public final int flags;

    /**
     * The icons list is stored by reference, so later changes to that list are visible on each
     * invoke.
     */
    public PackListLambda(IconCollectionInfo pack, List icons, Function0 onDismiss, int flags) {
        this.pack = pack;
        this.icons = icons;
        this.onDismiss = onDismiss;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The four captured values come first, followed by the call arguments cast to A_2 and
        // Integer.
        return IconPackPickerUI.IconCollectionListItemEntry(pack, icons, onDismiss, flags, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
