/*
 * Adapts FxPrefFragment.isBitmapGradientVisibleFor to the SettingsItemFilter interface. The
 * constructor stores one fragment, and each test call passes that fragment and the item to the
 * static check.
 */
package org.lansaza.lib.editor.settings;

public final class FxActiveFilter implements org.lansaza.lib.editor.preference.SettingsItemFilter {
   public final org.lansaza.lib.editor.settings.FxPrefFragment fragment;

   public FxActiveFilter(org.lansaza.lib.editor.settings.FxPrefFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean test(org.lansaza.lib.editor.settings.items.PrefItem item) {
      return org.lansaza.lib.editor.settings.FxPrefFragment.isBitmapGradientVisibleFor(this.fragment, item);
   }
}
