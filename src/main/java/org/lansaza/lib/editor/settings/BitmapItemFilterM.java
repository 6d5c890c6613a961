package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Visibility rule that defers to BitmapPrefFragment.isVectorMode with the held fragment on every
 * call.
 */
public final class BitmapItemFilterM implements SettingsItemFilter {
    public final BitmapPrefFragment fragment;

    public BitmapItemFilterM(BitmapPrefFragment bitmapPrefFragment) {
        this.fragment = bitmapPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return this.fragment.isVectorMode(prefItem);
    }
}
