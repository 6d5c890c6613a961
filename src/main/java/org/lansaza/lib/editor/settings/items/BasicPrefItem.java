/*
 * Defines a list item that renders a TimeZonePreference, built by the shared preference factory
 * from the item's key. The item starts highlighted and reports a per-class view type for the
 * adapter.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.TimeZonePreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

/**
 * Preference item that shows a {@link TimeZonePreference}
 */
public class BasicPrefItem extends PrefItem<BasicPrefItem, TimeZonePreference> {

    /**
     * Drawn once, when the class is first loaded, from RequestCodes.nextCode(), so the number
     * depends on load order but stays fixed afterwards; getType returns it.
     */
    private static final int TYPE_BASIC = RequestCodes.nextCode();

    public BasicPrefItem(@NonNull BaseRListPrefFragment fragment,
                         @NonNull String key) {
        super(fragment, key);
        // Visibility is left at the base default, which is hidden, so callers must call
        // setVisible(true) if the item is to be shown.
        setHighlighted(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public TimeZonePreference createPreferenceView() {
        return newPrefBuilder().createTimeZonePreference(getKey());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return TYPE_BASIC;
    }
}
