/*
 * Turns handleTranslationsClick on AppSettingsEntry.Companion into a one-argument function. It
 * stores the host activity and passes it with each entry.
 */
package org.lansaza.lib.appsettings.data;

import kotlin.jvm.functions.Function1;

import org.lansaza.app.BaseSettingsActivity;

public final class HostMapperA implements Function1 {
   public final BaseSettingsActivity host;

   public HostMapperA(BaseSettingsActivity host) {
      this.host = host;
   }

   @Override
   public final Object invoke(Object entry) {
      return AppSettingsEntry.Companion.handleTranslationsClick(this.host, (AppSettingsEntry)entry);
   }
}
