/*
 * Deferred action for a plain list entry: it captures a menu and a ListItem and on invoke passes
 * both to ListItem.onItemClick, returning its result.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class BottomSheetSectionAction implements Function0 {
    public final BottomSheetMenu menu;
    public final BottomSheetMenu.ListItem item;

    public BottomSheetSectionAction(BottomSheetMenu bottomSheetMenu, BottomSheetMenu.ListItem listItem) {
        this.menu = bottomSheetMenu;
        this.item = listItem;
    }

    @Override
    public final Object invoke() {
        return BottomSheetMenu.ListItem.onItemClick(this.menu, this.item);
    }
}
