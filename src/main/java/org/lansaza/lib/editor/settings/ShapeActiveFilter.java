package org.lansaza.lib.editor.settings;

/**
 * Wraps ShapePrefFragment.isShapeActiveFor as a SettingsItemFilter bound to one fragment instance.
 */
public final class ShapeActiveFilter implements org.lansaza.lib.editor.preference.SettingsItemFilter {
   public final org.lansaza.lib.editor.settings.ShapePrefFragment fragment;

   public ShapeActiveFilter(org.lansaza.lib.editor.settings.ShapePrefFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean test(org.lansaza.lib.editor.settings.items.PrefItem item) {
      return org.lansaza.lib.editor.settings.ShapePrefFragment.isShapeActiveFor(this.fragment, item);
   }
}
