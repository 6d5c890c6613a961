/*
 * Binds an adapter and one entry so that forwardEntryChange takes only the new value. The value is
 * cast to String, so any other type throws ClassCastException, while null passes through.
 */
package org.lansaza.lib.appsettings.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.appsettings.data.AppSettingsEntry;

public final class SettingsKeyInvoker implements Function1 {
   public final SettingsAdapter owner;
   public final AppSettingsEntry settingsItem;

   public SettingsKeyInvoker(SettingsAdapter owner, AppSettingsEntry settingsItem) {
      this.owner = owner;
      this.settingsItem = settingsItem;
   }

   @Override
   public final Object invoke(Object value) {
      return SettingsAdapter.forwardEntryChange(this.owner, this.settingsItem, (String)value);
   }
}
