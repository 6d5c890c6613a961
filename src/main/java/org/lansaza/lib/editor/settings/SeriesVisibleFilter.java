/*
 * Wraps a SeriesPrefFragment as a SettingsItemFilter. matches and accept always give the same
 * answer, since both end in the static SeriesPrefFragment.isVisibleItem called with the stored
 * fragment.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class SeriesVisibleFilter implements SettingsItemFilter {
  public final SeriesPrefFragment fragment;

  public SeriesVisibleFilter(SeriesPrefFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean matches(PrefItem pref) {
    return accept(pref);
  }

  public final boolean accept(PrefItem pref) {
    return SeriesPrefFragment.isVisibleItem(fragment, pref);
  }
}
