/*
 * Holds one settings entry and a callback. On each click it hands both, plus the clicked view, to
 * AppSettingsEntryHolder.handleClick, so the row's entry travels with its listener.
 */
package org.lansaza.lib.appsettings.model;

import android.view.View;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.appsettings.data.AppSettingsEntry;

public final class SettingsItemClickListenerO implements View.OnClickListener {
   public final AppSettingsEntry item;
   public final Function1 listener;

   public SettingsItemClickListenerO(AppSettingsEntry item, Function1 listener) {
      this.item = item;
      this.listener = listener;
   }

   @Override
   public final void onClick(View view) {
      AppSettingsEntryHolder.handleClick(this.item, this.listener, view);
   }
}
