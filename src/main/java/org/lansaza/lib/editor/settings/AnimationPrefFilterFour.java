/*
 * Wraps the static AnimationPrefFragment.testFilterFour as a SettingsItemFilter bound to one
 * fragment instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class AnimationPrefFilterFour implements SettingsItemFilter {
    public final AnimationPrefFragment fragment;

    public AnimationPrefFilterFour(AnimationPrefFragment animationPrefFragment) {
        this.fragment = animationPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction together with
        // the item under test.
        return AnimationPrefFragment.testFilterFour(this.fragment, prefItem);
    }
}
