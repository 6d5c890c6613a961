/*
 * Wraps BitmapPrefFragment.isBitmapFilterShown as a SettingsItemFilter that tests each PrefItem
 * against one fragment.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class BitmapPrefSecondPredicate implements SettingsItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapPrefSecondPredicate(BitmapPrefFragment bitmapPrefFragment) {
        this.fragment = bitmapPrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        // The check is static, so the held fragment is passed in alongside the item.
        return BitmapPrefFragment.isBitmapFilterShown(this.fragment, prefItem);
    }
}
