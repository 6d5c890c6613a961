/*
 * Forwards a single-choice selection from a MaterialDialog list to
 * ListPreference.handleSingleChoice, passing on the dialog, the tapped item view, its position and
 * its text unchanged.
 */
package org.lansaza.lib.editor.preference;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ListPreferenceItemCallback implements MaterialDialog.ListCallback {
   public final ListPreference preference;

   public ListPreferenceItemCallback(ListPreference preference) {
      this.preference = preference;
   }

   @Override
   public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
      ListPreference.handleSingleChoice(this.preference, dialog, itemView, position, text);
   }
}
