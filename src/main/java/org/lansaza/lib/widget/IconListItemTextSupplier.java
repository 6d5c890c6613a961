/*
 * Supplier holding one IconListItem; each invoke returns IconListItem.createText for it, with no
 * caching here.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class IconListItemTextSupplier implements Function0 {
    public final IconListItem item;

    public IconListItemTextSupplier(IconListItem iconListItem) {
        this.item = iconListItem;
    }

    @Override
    public final Object invoke() {
        return IconListItem.createText(this.item);
    }
}
