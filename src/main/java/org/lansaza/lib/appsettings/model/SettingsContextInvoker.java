/*
 * Binds an adapter and a context so that forwardEntryClick can be called as a one-argument
 * function of the entry. The argument must be an AppSettingsEntry, or the cast throws
 * ClassCastException.
 */
package org.lansaza.lib.appsettings.model;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.appsettings.data.AppSettingsEntry;

public final class SettingsContextInvoker implements Function1 {
   public final Context context;
   public final SettingsAdapter owner;

   public SettingsContextInvoker(SettingsAdapter owner, Context context) {
      this.owner = owner;
      this.context = context;
   }

   @Override
   public final Object invoke(Object entry) {
      return SettingsAdapter.forwardEntryClick(this.owner, this.context, (AppSettingsEntry)entry);
   }
}
