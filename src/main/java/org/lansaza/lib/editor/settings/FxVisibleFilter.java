/*
 * Adapts one FxPrefFragment to the SettingsItemFilter type. accept passes each item, together with
 * the fragment given at construction, to the static FxPrefFragment.isGradientWidthVisible.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class FxVisibleFilter implements SettingsItemFilter {
  public final FxPrefFragment fragment;

  public FxVisibleFilter(FxPrefFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean accept(PrefItem pref) {
    return FxPrefFragment.isGradientWidthVisible(fragment, pref);
  }
}
