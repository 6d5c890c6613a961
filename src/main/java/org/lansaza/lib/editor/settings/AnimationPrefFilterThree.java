/*
 * Wraps the static AnimationPrefFragment.testFilterThree as a SettingsItemFilter bound to one
 * fragment instance.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class AnimationPrefFilterThree implements SettingsItemFilter {
    public final AnimationPrefFragment fragment;

    public AnimationPrefFilterThree(AnimationPrefFragment animationPrefFragment) {
        this.fragment = animationPrefFragment;
    }

    @Override
    public final boolean test(PrefItem prefItem) {
        // Delegates the whole decision, passing the fragment fixed at construction together with
        // the item under test.
        return AnimationPrefFragment.testFilterThree(this.fragment, prefItem);
    }
}
