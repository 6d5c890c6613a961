/*
 * Adapts a BackgroundPrefFragment to SettingsItemFilter. Each call to test passes the item,
 * together with the fragment fixed at construction, to the static
 * BackgroundPrefFragment.testItemFilter and returns its answer unchanged.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class BackgroundItemFilter2 implements SettingsItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundItemFilter2(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        return BackgroundPrefFragment.testItemFilter(this.fragment, prefItem);
    }
}
