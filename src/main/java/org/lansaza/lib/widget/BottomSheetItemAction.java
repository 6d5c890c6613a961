/*
 * Deferred click action for a bottom sheet menu entry: it holds an action item and its menu, and
 * when invoked runs the item's action with that menu as argument.
 */
package org.lansaza.lib.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BottomSheetItemAction implements Function0 {
    public final BottomSheetMenu.BottomSheetMenuItemAction item;
    public final BottomSheetMenu menu;

    public BottomSheetItemAction(BottomSheetMenu.BottomSheetMenuItemAction actionItem, BottomSheetMenu bottomSheetMenu) {
        this.item = actionItem;
        this.menu = bottomSheetMenu;
    }

    @Override
    public final Object invoke() {
        Function1<BottomSheetMenu, Unit> action = this.item.getAction();
        // An item with no action is allowed; nothing runs and Unit is returned instead.
        return action != null ? action.invoke(this.menu) : Unit.INSTANCE;
    }
}
