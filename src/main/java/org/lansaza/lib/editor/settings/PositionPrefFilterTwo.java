package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Lets PositionPrefFragment.checkPaddingRight be passed as a SettingsItemFilter; holds no state
 * beyond the fragment.
 */
public final class PositionPrefFilterTwo implements SettingsItemFilter {
    public final PositionPrefFragment fragment;

    public PositionPrefFilterTwo(PositionPrefFragment positionPrefFragment) {
        this.fragment = positionPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return PositionPrefFragment.checkPaddingRight(this.fragment, prefItem);
    }
}
