/*
 * Adapts a BitmapPrefFragment to SettingsItemFilter. Each call to test hands the item and the
 * fragment fixed at construction to the static BitmapPrefFragment.testItemFilterO and returns that
 * result as is.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class BitmapItemFilterO implements SettingsItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapItemFilterO(BitmapPrefFragment bitmapPrefFragment) {
        this.fragment = bitmapPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        return BitmapPrefFragment.testItemFilterO(this.fragment, prefItem);
    }
}
