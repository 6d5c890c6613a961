/*
 * Wraps an FxPrefFragment so that SettingsItemFilter.test answers with FxPrefFragment.isMaskNone,
 * called with the held fragment and the item being tested.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class FxVisibilityFilter implements SettingsItemFilter {
    public final FxPrefFragment fragment;
    
    public FxVisibilityFilter(FxPrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean test(PrefItem prefItem) {
        return FxPrefFragment.isMaskNone(fragment, prefItem);
    }
}
