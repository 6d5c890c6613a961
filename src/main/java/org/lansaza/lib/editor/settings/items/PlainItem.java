/*
 * Provides a settings row whose view is an icon pack preference created for the item's key. It
 * does no extra binding, leaves visibility and highlighting to the base class, and every instance
 * shares one view type.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.IconPackPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class PlainItem extends PrefItem<PlainItem, IconPackPreference> {

    private static final int viewType = RequestCodes.nextId();

    public PlainItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
    }

    @Override
    @NonNull
    public IconPackPreference createPreferenceView() {
        return newPrefBuilder().createIconPackPreference(getKey());
    }

    @Override
    public int getType() {
        return viewType;
    }
}
