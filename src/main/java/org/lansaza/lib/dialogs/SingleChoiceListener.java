/*
 * Single-choice item listener that keeps one Function1 and on each click passes it with the dialog
 * and clicked index to ChoiceDialogs.onSingleChoiceClick.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final Function1 onSelect;

    public SingleChoiceListener(Function1 onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChoiceDialogs.onSingleChoiceClick(onSelect, dialog, which);
    }
}
