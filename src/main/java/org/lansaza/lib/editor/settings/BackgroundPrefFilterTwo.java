/*
 * Wraps the static BackgroundPrefFragment.testFilterTwo as a SettingsItemFilter bound to one
 * fragment instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class BackgroundPrefFilterTwo implements SettingsItemFilter {
    public final BackgroundPrefFragment fragment;

    public BackgroundPrefFilterTwo(BackgroundPrefFragment backgroundPrefFragment) {
        this.fragment = backgroundPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction together with
        // the item under test.
        return BackgroundPrefFragment.testFilterTwo(this.fragment, prefItem);
    }
}
