/*
 * Turns handleLocalazyClick on AppSettingsEntry.Companion into a one-argument function. It passes
 * the stored host activity with each entry and returns the result unchanged.
 */
package org.lansaza.lib.appsettings.data;

import kotlin.jvm.functions.Function1;

import org.lansaza.app.BaseSettingsActivity;

public final class HostMapperD implements Function1 {
   public final BaseSettingsActivity host;

   public HostMapperD(BaseSettingsActivity host) {
      this.host = host;
   }

   @Override
   public final Object invoke(Object entry) {
      return AppSettingsEntry.Companion.handleLocalazyClick(this.host, (AppSettingsEntry)entry);
   }
}
