package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Adapts FontIconPrefFragment.checkFontIconSelected to SettingsItemFilter, passing the held
 * fragment and the item.
 */
public final class FontIconVisibilityFilter implements SettingsItemFilter {
    public final FontIconPrefFragment fragment;
    
    public FontIconVisibilityFilter(FontIconPrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean test(PrefItem prefItem) {
        return FontIconPrefFragment.checkFontIconSelected(fragment, prefItem);
    }
}
