/*
 * Decides whether a settings item matches by delegating to the static isPaddingBottomEnabled check
 * for the fragment given at construction.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class PositionItemFilter implements SettingsItemFilter {
    public final PositionPrefFragment fragment;

    public PositionItemFilter(PositionPrefFragment positionPrefFragment) {
        this.fragment = positionPrefFragment;
    }

    @Override
    public final boolean matches(PrefItem prefItem) {
        // accept holds the check, so both entry points agree.
        return accept(prefItem);
    }

    public final boolean accept(PrefItem prefItem) {
        return PositionPrefFragment.isPaddingBottomEnabled(this.fragment, prefItem);
    }
}
