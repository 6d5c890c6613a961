/*
 * Adapts a ProgressColorPrefFragment to SettingsItemFilter. Every call to test sends the item,
 * with the fragment fixed at construction, to the static ProgressColorPrefFragment.testItemFilterM
 * and returns its result.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressColorItemFilterM implements SettingsItemFilter {
    public final ProgressColorPrefFragment fragment;

    public ProgressColorItemFilterM(ProgressColorPrefFragment progressColorPrefFragment) {
        this.fragment = progressColorPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        return ProgressColorPrefFragment.testItemFilterM(this.fragment, prefItem);
    }
}
