/*
 * Wraps the static PaintPrefFragment.testFilterTwo as a SettingsItemFilter bound to one fragment
 * instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class PaintPrefFilterTwo implements SettingsItemFilter {
    public final PaintPrefFragment fragment;

    public PaintPrefFilterTwo(PaintPrefFragment paintPrefFragment) {
        this.fragment = paintPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction with the item
        // under test.
        return PaintPrefFragment.testFilterTwo(this.fragment, prefItem);
    }
}
