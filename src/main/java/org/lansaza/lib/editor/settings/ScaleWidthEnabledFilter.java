/*
 * Adapts BitmapPrefFragment's static checkScaleWidthEnabled to SettingsItemFilter, so each accept
 * call evaluates that check for the fragment given to the constructor.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ScaleWidthEnabledFilter implements SettingsItemFilter {
    public final BitmapPrefFragment fragment;

    public ScaleWidthEnabledFilter(BitmapPrefFragment bitmapPrefFragment) {
        this.fragment = bitmapPrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        return BitmapPrefFragment.checkScaleWidthEnabled(this.fragment, prefItem);
    }
}
