package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Visibility rule that defers to ProgressPrefFragment.checkCustomProgressMin with the held fragment
 * on every call.
 */
public final class ProgressItemFilterL implements SettingsItemFilter {
    public final ProgressPrefFragment fragment;

    public ProgressItemFilterL(ProgressPrefFragment progressPrefFragment) {
        this.fragment = progressPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        return ProgressPrefFragment.checkCustomProgressMin(this.fragment, prefItem);
    }
}
