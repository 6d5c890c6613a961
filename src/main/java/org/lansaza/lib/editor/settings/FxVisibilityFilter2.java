/*
 * Adapts FxPrefFragment's static isGradientOffsetVisible check into a SettingsItemFilter, passing
 * the stored fragment along with each item it is asked to accept.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class FxVisibilityFilter2 implements SettingsItemFilter {
    public final FxPrefFragment fragment;

    public FxVisibilityFilter2(final FxPrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accept(final PrefItem prefItem) {
        return FxPrefFragment.isGradientOffsetVisible(this.fragment, prefItem);
    }
}
