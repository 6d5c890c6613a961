package menu;

import android.view.Menu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ExtendedMenu extends Menu {
    /**
     * Low 16 bits hold the user part and high 16 bits the category, so 0x00020005 splits into
     * category 2, user 5.
     */
    int USER_MASK = 0x0000ffff;
    int USER_SHIFT = 0;
    int CATEGORY_MASK = 0xffff0000;
    int CATEGORY_SHIFT = 16;

    int MODIFIERS_MASK = 0x0001100f;
    int SUPPORTED_FLAGS = 4;

    /**
     * Use this method to change if dividers for groups are enabled or not.
     *
     * @param enabled to either enable or disable group dividers
     */
    @Override
    void setGroupDividerEnabled(boolean enabled);
}
