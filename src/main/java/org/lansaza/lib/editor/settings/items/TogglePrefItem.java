/*
 * Defines a list item that renders a SwitchPreference, made by the preference factory for the
 * item's key, for turning a boolean setting on or off. The constructor marks it visible and
 * highlighted, and getType gives the adapter a view type fixed once per class.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import org.lansaza.lib.editor.preference.SwitchPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

/**
 * Preference item that shows a {@link SwitchPreference} to allow a switching a boolean value on/off
 */
public class TogglePrefItem extends PrefItem<TogglePrefItem, SwitchPreference> {

    /**
     * Assigned once, when the class loads, from RequestCodes.nextCode(); every instance returns
     * this same value from getType.
     */
    private static final int TYPE_TOGGLE = RequestCodes.nextCode();

    public TogglePrefItem(@NonNull BaseRListPrefFragment fragment,
                          @NonNull String key) {
        super(fragment, key);
        // Needed because the base item starts hidden; without it the switch would not be listed.
        setVisible(true);
        setHighlighted(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public SwitchPreference createPreferenceView() {
        return newPrefBuilder().createSwitchPreference(getKey());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return TYPE_TOGGLE;
    }
}
