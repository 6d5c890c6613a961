/*
 * Stateless click listener that hands the clicked view to SettingsAdapter.onWeatherInstallClick.
 */
package org.lansaza.lib.appsettings.model;

import android.view.View;

public final class SettingsViewClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
      SettingsAdapter.onWeatherInstallClick(view);
   }
}
