/*
 * Adapts ShapePrefFragment.isShapeVisibleFor to the SettingsItemFilter interface. The constructor
 * stores one fragment, and each test call passes that fragment and the item to the static check.
 */
package org.lansaza.lib.editor.settings;

public final class ShapeVisibleFilter implements org.lansaza.lib.editor.preference.SettingsItemFilter {
   public final org.lansaza.lib.editor.settings.ShapePrefFragment fragment;

   public ShapeVisibleFilter(org.lansaza.lib.editor.settings.ShapePrefFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean test(org.lansaza.lib.editor.settings.items.PrefItem item) {
      return org.lansaza.lib.editor.settings.ShapePrefFragment.isShapeVisibleFor(this.fragment, item);
   }
}
