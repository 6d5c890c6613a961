package org.lansaza.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.IIcon;

/**
 * Helper class to ease the creation of Menu icons
 */
public class MenuBuilder {
    /**
     * Wraps one Menu. Every add method returns this, so calls can be chained.
     */
    private final Context context;
    private final Menu menu;

    /**
     * Creates a new MenuBuilder
     *
     * @param context the context
     * @param menu    the Menu to update
     */
    public MenuBuilder(Context context, Menu menu) {
        this.context = context;
        this.menu = menu;
    }

    /**
     * Add a new IconItem to the current Menu. WARNING: This icon Menu item has
     * value showAsAction value set to SHOW_AS_ACTION_ALWAYS!
     *
     * @param id       the Menu id
     * @param title    the title id
     * @param icon     the icon
     * @return Fluent reference to MenuBuilder
     */
    public MenuBuilder addIconItem(int id, int title, IIcon icon) {
        // title is a string resource id here, unlike addTextIconItem, which takes raw text.
        return addIconItemWithAction(id, title, icon, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Add a new IconItem to the current Menu with action as parameter.
     *
     * @param id       the Menu id
     * @param title    the title id
     * @param icon     the icon
     * @param action   the android show as action int value
     * @return Fluent reference to MenuBuilder
     */
    public MenuBuilder addIconItemWithAction(int id, int title, IIcon icon, int action) {
        // All items use group 0 and order 0, so they appear in the order they were added.
        MenuItem item = menu.add(0, id, 0, title);
        // Tinted with the theme's textColorSecondary. addTextIconItem uses the two-argument
        // createIcon instead.
        Drawable d = ThemeResources.INSTANCE.createIconWithAttr(
                icon,
                context,
                android.R.attr.textColorSecondary);
        item.setIcon(d);
        // action should be one of the MenuItem.SHOW_AS_ACTION_* values.
        item.setShowAsAction(action);
        return this;
    }

    /**
     * Add a new IconItem to the current Menu. WARNING: This icon Menu item has
     * value showAsAction value set to SHOW_AS_ACTION_ALWAYS!
     *
     * @param id       the Menu id
     * @param title    the title id
     * @param drawable a Drawable bitmap
     * @return Fluent reference to MenuBuilder
     */
    public MenuBuilder addDrawableItem(int id, CharSequence title, Drawable drawable) {
        MenuItem item = menu.add(0, id, 0, title);
        item.setIcon(drawable);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return this;
    }

    /**
     * Add a new TextIconItem to the current Menu. WARNING: This icon Menu item has
     * value showAsAction value set to SHOW_AS_ACTION_ALWAYS!
     *
     * @param id    the Menu id
     * @param title the raw title
     * @param icon  the icon
     * @return Fluent reference to MenuBuilder
     */
    public MenuBuilder addTextIconItem(int id, String title, IIcon icon) {
        MenuItem item = menu.add(0, id, 0, title);
        Drawable d = ThemeResources.INSTANCE.createIcon(
                icon, context);
        item.setIcon(d);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return this;
    }

    /**
     * Return the MenuItem with the specific id
     *
     * @param id the Menu id
     * @return the MenuItem reference
     */
    public MenuItem findItem(@IdRes int id) {
        // Returns null when no item has this id.
        return menu.findItem(id);
    }

    /**
     * Set the android action value to all the menu except a specific id
     *
     * @param menu   the Menu
     * @param except the id to except from the action value
     * @param set    true to set SHOW_AS_ACTION_ALWAYS, false to set SHOW_AS_ACTION_NEVER
     */
    public static void setShowAsActionExcept(@Nullable Menu menu, int except, boolean set) {
        // A null menu is a no-op. Only top-level items are visited, so submenu entries keep their
        // setting.
        if (menu == null) {
            return;
        }
        for (int cnt = 0; cnt < menu.size(); cnt++) {
            MenuItem item = menu.getItem(cnt);
            // The excepted item keeps whatever showAsAction it already had.
            if (item.getItemId() != except) {
                item.setShowAsAction(
                        set ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }
}
