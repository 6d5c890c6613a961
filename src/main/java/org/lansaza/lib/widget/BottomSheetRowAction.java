/*
 * Deferred action for a switch row: it captures the row view, its menu and the switch item, and on
 * invoke hands all three to SwitchItem.handleClick, returning its result.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class BottomSheetRowAction implements Function0 {
    public final IconListItem listItem;
    public final BottomSheetMenu menu;
    public final BottomSheetMenu.SwitchItem item;

    public BottomSheetRowAction(IconListItem iconListItem, BottomSheetMenu bottomSheetMenu, BottomSheetMenu.SwitchItem switchItem) {
        this.listItem = iconListItem;
        this.menu = bottomSheetMenu;
        this.item = switchItem;
    }

    @Override
    public final Object invoke() {
        // The arguments go in the order row view, menu, item, which differs from the constructor's
        // order.
        return BottomSheetMenu.SwitchItem.handleClick(this.listItem, this.menu, this.item);
    }
}
