/*
 * Orders IconCollectionInfo values by delegating each comparison to PagedIconsLoader.comparePacks
 * with a captured resolver and set.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import java.util.Comparator;
import java.util.Set;

import org.lansaza.feature.icons.IconCollectionInfo;

public final class PackComparator implements Comparator {
    public final IconPackPickerUIFilterState resolver;

    public final Set seen;

    public PackComparator(IconPackPickerUIFilterState resolver, Set seen) {
        this.resolver = resolver;
        this.seen = seen;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        // The delegate's int result is returned unchanged, so the Comparator contract of sign and
        // consistency depends entirely on comparePacks. Any non-IconCollectionInfo element throws
        // ClassCastException during a sort.
        return IconPickerViewModel.PagedIconsLoader.comparePacks(resolver, seen, (IconCollectionInfo)p1, (IconCollectionInfo)p2);
    }
}
