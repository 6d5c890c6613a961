/*
 * Wraps ProgressPrefFragment.isCustomProgressLevelEnabled as a SettingsItemFilter, testing each
 * PrefItem against the fragment passed to the constructor.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressPrefFirstPredicate implements SettingsItemFilter {
    public final ProgressPrefFragment fragment;

    public ProgressPrefFirstPredicate(ProgressPrefFragment progressPrefFragment) {
        this.fragment = progressPrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        // The result is the static check's answer unchanged; the filter adds no logic of its own.
        return ProgressPrefFragment.isCustomProgressLevelEnabled(this.fragment, prefItem);
    }
}
