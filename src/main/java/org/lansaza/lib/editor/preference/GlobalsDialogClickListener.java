/*
 * Relays a tap in the globals selection dialog to GlobalsPreference, passing along the key list
 * whose order matches the dialog items so the tapped index picks the matching key.
 */
package org.lansaza.lib.editor.preference;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class GlobalsDialogClickListener implements DialogInterface.OnClickListener {
   public final GlobalsPreference preference;
   public final ArrayList keys;

   public GlobalsDialogClickListener(GlobalsPreference preference, ArrayList keys) {
      this.preference = preference;
      this.keys = keys;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      GlobalsPreference.dispatchGlobalChoice(this.preference, this.keys, dialog, which);
   }
}
