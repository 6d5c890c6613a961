package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Visibility filter that forwards each matches call to ProgressPrefFragment.checkCustomProgressMax
 * for the held fragment.
 */
public final class ProgressMaxEnabledFilter implements SettingsItemFilter {
    public final ProgressPrefFragment fragment;

    public ProgressMaxEnabledFilter(ProgressPrefFragment progressPrefFragment) {
        this.fragment = progressPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        // The result reflects the fragment's values at call time; nothing is cached here.
        return ProgressPrefFragment.checkCustomProgressMax(this.fragment, prefItem);
    }
}
