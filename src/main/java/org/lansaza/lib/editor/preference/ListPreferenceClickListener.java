/*
 * Relays a tap in a MapListPreference list dialog to that preference through its static
 * dispatchItemClick, with the tapped position as which.
 */
package org.lansaza.lib.editor.preference;

import android.content.DialogInterface;

public final class ListPreferenceClickListener implements DialogInterface.OnClickListener {
   public final MapListPreference preference;

   public ListPreferenceClickListener(MapListPreference preference) {
      this.preference = preference;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MapListPreference.dispatchItemClick(this.preference, dialog, which);
   }
}
