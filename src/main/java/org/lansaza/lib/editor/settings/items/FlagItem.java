/*
 * Provides a highlighted, visible settings row whose view is a color preference created for the
 * item's key. It does not override bindExtras, and every instance shares one view type taken from
 * RequestCodes when the class loads.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.ColorPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class FlagItem extends PrefItem<FlagItem, ColorPreference> {

    private static final int viewType = RequestCodes.nextId();

    public FlagItem(@NonNull BaseRListPrefFragment fragment,
                    @NonNull String key) {
        super(fragment, key);
        setHighlighted(true);
        setVisible(true);
    }

    @Override
    @NonNull
    public ColorPreference createPreferenceView() {
        return newPrefBuilder().createColorPreference(getKey());
    }

    @Override
    public int getType() {
        return viewType;
    }
}
