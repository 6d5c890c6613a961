/*
 * Wraps the static TouchPrefFragment.testFilterSix as a SettingsItemFilter bound to one fragment
 * instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class TouchPrefFilterSix implements SettingsItemFilter {
    public final TouchPrefFragment fragment;

    public TouchPrefFilterSix(TouchPrefFragment touchPrefFragment) {
        this.fragment = touchPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction with the item
        // under test.
        return TouchPrefFragment.testFilterSix(this.fragment, prefItem);
    }
}
