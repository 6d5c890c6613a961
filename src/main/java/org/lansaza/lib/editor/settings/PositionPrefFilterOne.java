/*
 * Wraps the static PositionPrefFragment.testFilterOne as a SettingsItemFilter bound to one
 * fragment instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class PositionPrefFilterOne implements SettingsItemFilter {
    public final PositionPrefFragment fragment;

    public PositionPrefFilterOne(PositionPrefFragment positionPrefFragment) {
        this.fragment = positionPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction together with
        // the item under test.
        return PositionPrefFragment.testFilterOne(this.fragment, prefItem);
    }
}
