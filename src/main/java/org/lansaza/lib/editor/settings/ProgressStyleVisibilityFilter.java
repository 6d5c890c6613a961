/*
 * Nothing is cached here; every matches call delegates again, so the result is whatever the
 * delegate reports at that moment.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Adapts ProgressStylePrefFragment.checkGrowthMode to SettingsItemFilter, passing the held
 * fragment and the item.
 */
public final class ProgressStyleVisibilityFilter implements SettingsItemFilter {
    /**
     * Set once in the constructor and read on every call.
     */
    public final ProgressStylePrefFragment fragment;
    
    public ProgressStyleVisibilityFilter(ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean matches(PrefItem prefItem) {
        return ProgressStylePrefFragment.checkGrowthMode(fragment, prefItem);
    }
}
