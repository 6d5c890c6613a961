package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Filter that accepts an item exactly when CurvedTextPrefFragment.testSpacingEnabled does for the
 * held fragment.
 */
public final class CurvedTextPrefSecondPredicate implements SettingsItemFilter {
    public final CurvedTextPrefFragment fragment;

    public CurvedTextPrefSecondPredicate(CurvedTextPrefFragment curvedTextPrefFragment) {
        this.fragment = curvedTextPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return CurvedTextPrefFragment.testSpacingEnabled(this.fragment, prefItem);
    }
}
