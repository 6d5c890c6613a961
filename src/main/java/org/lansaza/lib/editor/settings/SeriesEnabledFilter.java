package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * Visibility rule that accepts an item when SeriesPrefFragment.isEnabledItem holds for the given
 * fragment.
 */
public final class SeriesEnabledFilter implements SettingsItemFilter {
  public final SeriesPrefFragment fragment;

  public SeriesEnabledFilter(SeriesPrefFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean accept(PrefItem pref) {
    return SeriesPrefFragment.isEnabledItem(fragment, pref);
  }
}
