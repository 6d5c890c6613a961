package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Accepts an item exactly when the isFilterColorShown check returns true for the fragment fixed at
 * construction.
 */
public final class BackgroundItemFilter implements SettingsItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundItemFilter(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return this.fragment.isFilterColorShown(prefItem);
    }
}
