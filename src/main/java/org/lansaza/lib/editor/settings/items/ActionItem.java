/*
 * Supplies a settings-list row whose view is a font preference created for the item's key. The row
 * is made visible in the constructor, and every instance reports the same view type.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.FontPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class ActionItem extends PrefItem<ActionItem, FontPreference> {

    /**
     * Set once when the class is initialised, so every ActionItem returns the same value from
     * getType.
     */
    private static final int viewType = RequestCodes.nextId();

    public ActionItem(@NonNull BaseRListPrefFragment fragment,
                      @NonNull String key) {
        super(fragment, key);
        setVisible(true);
    }

    @Override
    @NonNull
    public FontPreference createPreferenceView() {
        return newPrefBuilder().createFontPreference(getKey());
    }

    @Override
    public int getType() {
        return viewType;
    }
}
