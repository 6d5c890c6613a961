/*
 * Adapts a MaterialDialog multi-choice selection to ListPreference by handing the selected indices
 * and their texts to the static handleMultiChoice. The preference that receives them is the one
 * bound at construction.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Forwards multi-choice selections; the boolean from handleMultiChoice is handed back to
 * MaterialDialog.
 */
public final class ListPreferenceMultiChoiceCallback implements MaterialDialog.ListCallbackMultiChoice {
   public final ListPreference preference;

   public ListPreferenceMultiChoiceCallback(ListPreference preference) {
      this.preference = preference;
   }

   @Override
   public final boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
      return ListPreference.handleMultiChoice(this.preference, dialog, which, text);
   }
}
