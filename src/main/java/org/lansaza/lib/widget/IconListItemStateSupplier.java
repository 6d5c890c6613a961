/*
 * Supplier holding one IconListItem; each invoke returns IconListItem.createState for it, with no
 * caching here.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class IconListItemStateSupplier implements Function0 {
    public final IconListItem item;

    public IconListItemStateSupplier(IconListItem iconListItem) {
        this.item = iconListItem;
    }

    @Override
    public final Object invoke() {
        return IconListItem.createState(this.item);
    }
}
