package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Visibility rule that accepts an item when SeriesPrefFragment.checkFormulaVisible holds for the
 * given fragment.
 */
public final class SeriesEnabledFilter implements SettingsItemFilter {
  public final SeriesPrefFragment fragment;

  public SeriesEnabledFilter(SeriesPrefFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean matches(PrefItem pref) {
    return fragment.checkFormulaVisible(pref);
  }
}
