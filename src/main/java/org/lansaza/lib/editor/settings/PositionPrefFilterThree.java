package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Lets PositionPrefFragment.checkPaddingTop be passed as a SettingsItemFilter; holds no state
 * beyond the fragment.
 */
public final class PositionPrefFilterThree implements SettingsItemFilter {
    public final PositionPrefFragment fragment;

    public PositionPrefFilterThree(PositionPrefFragment positionPrefFragment) {
        this.fragment = positionPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return PositionPrefFragment.checkPaddingTop(this.fragment, prefItem);
    }
}
