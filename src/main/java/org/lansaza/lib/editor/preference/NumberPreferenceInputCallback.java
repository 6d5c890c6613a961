/*
 * Bridges a MaterialDialog text input to one NumberPreference, fixed at construction, which gets
 * the dialog and the typed text through the preference's static dispatch method.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Forwards text typed into a MaterialDialog input, unchanged, to NumberPreference.dispatchInput.
 */
public final class NumberPreferenceInputCallback implements MaterialDialog.InputCallback {
   public final NumberPreference preference;

   public NumberPreferenceInputCallback(NumberPreference preference) {
      this.preference = preference;
   }

   @Override
   public final void onInput(MaterialDialog dialog, CharSequence input) {
      NumberPreference.dispatchInput(this.preference, dialog, input);
   }
}
