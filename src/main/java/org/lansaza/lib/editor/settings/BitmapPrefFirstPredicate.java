package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Filter that accepts an item exactly when BitmapPrefFragment.hasFilterAmount does for the held
 * fragment.
 */
public final class BitmapPrefFirstPredicate implements SettingsItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapPrefFirstPredicate(BitmapPrefFragment bitmapPrefFragment) {
        this.fragment = bitmapPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return this.fragment.hasFilterAmount(prefItem);
    }
}
