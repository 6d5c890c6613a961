/*
 * Holds one ShapePrefFragment given at construction. Every matches call forwards the item to that
 * fragment's instance method checkPathVisible and returns its answer, which is computed afresh on
 * each call.
 */
package org.lansaza.lib.editor.settings;

/**
 * Wraps ShapePrefFragment.checkPathVisible as a SettingsItemFilter bound to one fragment instance.
 */
public final class ShapeActiveFilter implements org.lansaza.lib.editor.preference.SettingsItemFilter {
   public final org.lansaza.lib.editor.settings.ShapePrefFragment fragment;

   public ShapeActiveFilter(org.lansaza.lib.editor.settings.ShapePrefFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean matches(org.lansaza.lib.editor.settings.items.PrefItem item) {
      return this.fragment.checkPathVisible(item);
   }
}
