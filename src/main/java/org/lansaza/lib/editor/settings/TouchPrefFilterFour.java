/*
 * Wraps the static TouchPrefFragment.testFilterFour as a SettingsItemFilter bound to one fragment
 * instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class TouchPrefFilterFour implements SettingsItemFilter {
    public final TouchPrefFragment fragment;

    public TouchPrefFilterFour(TouchPrefFragment touchPrefFragment) {
        this.fragment = touchPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction with the item
        // under test.
        return TouchPrefFragment.testFilterFour(this.fragment, prefItem);
    }
}
