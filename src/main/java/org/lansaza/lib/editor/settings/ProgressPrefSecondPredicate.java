/*
 * Wraps ProgressPrefFragment.isCustomProgressCountEnabled as a SettingsItemFilter bound to a
 * single fragment.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressPrefSecondPredicate implements SettingsItemFilter {
    public final ProgressPrefFragment fragment;

    public ProgressPrefSecondPredicate(ProgressPrefFragment progressPrefFragment) {
        this.fragment = progressPrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        // Supplies the held fragment explicitly, since the static check needs it together with the
        // item being filtered.
        return ProgressPrefFragment.isCustomProgressCountEnabled(this.fragment, prefItem);
    }
}
