/*
 * Adapts a ProgressColorPrefFragment to SettingsItemFilter. Every call to test sends the item,
 * with the fragment fixed at construction, to the static ProgressColorPrefFragment.testItemFilterK
 * and returns its result.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressColorItemFilterK implements SettingsItemFilter {
    public final ProgressColorPrefFragment fragment;

    public ProgressColorItemFilterK(ProgressColorPrefFragment progressColorPrefFragment) {
        this.fragment = progressColorPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        return ProgressColorPrefFragment.testItemFilterK(this.fragment, prefItem);
    }
}
