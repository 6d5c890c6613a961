/*
 * Adapts FxPrefFragment.isGradientCenterUnmaskedFor to the SettingsItemFilter interface. The
 * constructor stores one fragment, and each test call passes that fragment and the item to the
 * static check.
 */
package org.lansaza.lib.editor.settings;

public final class FxVisibleFilter2 implements org.lansaza.lib.editor.preference.SettingsItemFilter {
   public final org.lansaza.lib.editor.settings.FxPrefFragment fragment;

   public FxVisibleFilter2(org.lansaza.lib.editor.settings.FxPrefFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean test(org.lansaza.lib.editor.settings.items.PrefItem item) {
      return org.lansaza.lib.editor.settings.FxPrefFragment.isGradientCenterUnmaskedFor(this.fragment, item);
   }
}
