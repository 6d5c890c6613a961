package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Visibility rule that accepts an item when FxPrefFragment.checkGradientColorVisible holds for the
 * given fragment.
 */
public final class FxEnabledFilter implements SettingsItemFilter {
  public final FxPrefFragment fragment;

  public FxEnabledFilter(FxPrefFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean matches(PrefItem pref) {
    return FxPrefFragment.checkGradientColorVisible(fragment, pref);
  }
}
