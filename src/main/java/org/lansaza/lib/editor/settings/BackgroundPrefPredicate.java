/*
 * Adapts a BackgroundPrefFragment to the SettingsItemFilter interface: accept passes each
 * PrefItem, together with the held fragment, to a static accessor on BackgroundPrefFragment and
 * returns its answer.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class BackgroundPrefPredicate implements SettingsItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundPrefPredicate(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        return BackgroundPrefFragment.accessIsBackgroundBlurShown(this.fragment, prefItem);
    }
}
