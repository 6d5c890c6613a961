/*
 * Multi-choice item listener; each toggle passes the checked array given at construction, the item
 * index and its new state to ChoiceDialogs.onMultiChoiceItemClick.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ChoiceDialogs.onMultiChoiceItemClick(checked, dialog, which, isChecked);
    }
}
