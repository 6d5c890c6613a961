package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Filter that accepts an item exactly when BitmapPrefFragment.isBitmapFilterAmountEnabled does for
 * the held fragment.
 */
public final class BitmapPrefFirstPredicate implements SettingsItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapPrefFirstPredicate(BitmapPrefFragment bitmapPrefFragment) {
        this.fragment = bitmapPrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        return BitmapPrefFragment.isBitmapFilterAmountEnabled(this.fragment, prefItem);
    }
}
