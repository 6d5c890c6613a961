package menu;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

/**
 * A sub menu with some extended features
 *
 * @see ExtendedMenu
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ExtendedSubMenu extends ExtendedMenu, SubMenu {
}
