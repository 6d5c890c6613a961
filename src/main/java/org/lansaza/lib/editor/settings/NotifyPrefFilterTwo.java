/*
 * Wraps the static NotifyPrefFragment.testFilterTwo as a SettingsItemFilter bound to one fragment
 * instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class NotifyPrefFilterTwo implements SettingsItemFilter {
    public final NotifyPrefFragment fragment;

    public NotifyPrefFilterTwo(NotifyPrefFragment notifyPrefFragment) {
        this.fragment = notifyPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction together with
        // the item under test.
        return NotifyPrefFragment.testFilterTwo(this.fragment, prefItem);
    }
}
