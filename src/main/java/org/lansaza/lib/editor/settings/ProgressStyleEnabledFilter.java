/*
 * Binds a ProgressStylePrefFragment to SettingsItemFilter: test forwards the held fragment and the
 * item to ProgressStylePrefFragment.isGrowEnabled and returns its answer unchanged.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressStyleEnabledFilter implements SettingsItemFilter {
    public final ProgressStylePrefFragment fragment;
    
    public ProgressStyleEnabledFilter(ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean test(PrefItem prefItem) {
        return ProgressStylePrefFragment.isGrowEnabled(fragment, prefItem);
    }
}
