package org.lansaza.lib.appsettings.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.lansaza.app.BaseSettingsActivity;

/**
 * Binds the host activity so that setupTranslationsEntry fits a one-argument function. The
 * argument must be an AppSettingsEntry.
 */
public final class HostMapperB implements Function1 {
   public final BaseSettingsActivity host;

   public HostMapperB(BaseSettingsActivity host) {
      this.host = host;
   }

   @Override
   public final Object invoke(Object entry) {
      AppSettingsEntry.Companion.setupTranslationsEntry(this.host, (AppSettingsEntry)entry);
      return Unit.INSTANCE;
   }
}
