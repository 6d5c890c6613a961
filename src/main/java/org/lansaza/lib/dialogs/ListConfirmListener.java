/*
 * Confirm button listener for a list dialog; it keeps the Function1 and item list given at
 * construction and passes both, with the dialog and button index, to ChoiceDialogs.onListConfirm.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListConfirmListener implements DialogInterface.OnClickListener {
    public final Function1 onSelect;
    public final List items;

    public ListConfirmListener(Function1 onSelect, List items) {
        this.onSelect = onSelect;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChoiceDialogs.onListConfirm(onSelect, items, dialog, which);
    }
}
