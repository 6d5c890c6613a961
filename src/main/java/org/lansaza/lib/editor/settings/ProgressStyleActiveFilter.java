/*
 * Binds a ProgressStylePrefFragment to SettingsItemFilter: test forwards the held fragment and the
 * item to ProgressStylePrefFragment.isRotationEnabled and returns its answer unchanged.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressStyleActiveFilter implements SettingsItemFilter {
    public final ProgressStylePrefFragment fragment;
    
    public ProgressStyleActiveFilter(ProgressStylePrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean test(PrefItem prefItem) {
        return ProgressStylePrefFragment.isRotationEnabled(fragment, prefItem);
    }
}
