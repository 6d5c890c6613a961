/*
 * Wraps ProgressStylePrefFragment.isCountEnabled as a SettingsItemFilter bound to one
 * ProgressStylePrefFragment instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ProgressStylePrefSecondPredicate implements SettingsItemFilter {
    /**
     * Set once by the constructor; accept uses it for every item it is asked about.
     */
    public final ProgressStylePrefFragment fragment;

    public ProgressStylePrefSecondPredicate(ProgressStylePrefFragment progressStylePrefFragment) {
        this.fragment = progressStylePrefFragment;
    }

    @Override
    public final boolean accept(PrefItem prefItem) {
        return ProgressStylePrefFragment.isCountEnabled(this.fragment, prefItem);
    }
}
