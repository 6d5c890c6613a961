package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

/**
 * Binds one action item to its menu, so invoke needs no arguments later.
 */
public final class BottomSheetItemAction implements Function0 {
    public final BottomSheetMenu.ActionItem item;
    public final BottomSheetMenu menu;

    public BottomSheetItemAction(BottomSheetMenu.ActionItem actionItem, BottomSheetMenu bottomSheetMenu) {
        this.item = actionItem;
        this.menu = bottomSheetMenu;
    }

    @Override
    public final Object invoke() {
        return BottomSheetMenu.ActionItem.runAction(this.item, this.menu);
    }
}
