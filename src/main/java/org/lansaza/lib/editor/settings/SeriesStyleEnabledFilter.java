/*
 * Adapts a SeriesStylePrefFragment to SettingsItemFilter. accept passes each item, along with the
 * fragment fixed at construction, to the static SeriesStylePrefFragment.isEnabledStyleItem.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;

public final class SeriesStyleEnabledFilter implements SettingsItemFilter {
  public final SeriesStylePrefFragment fragment;

  public SeriesStyleEnabledFilter(SeriesStylePrefFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean accept(PrefItem pref) {
    return SeriesStylePrefFragment.isEnabledStyleItem(fragment, pref);
  }
}
