/*
 * Confirm button listener for a multi-choice dialog. It holds the callback, item list and checked
 * array by reference, so ChoiceDialogs.onMultiChoiceConfirm sees the array as it stands at click
 * time.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MultiConfirmListener implements DialogInterface.OnClickListener {
    public final Function1 onSelect;
    public final List items;
    public final boolean[] checked;

    public MultiConfirmListener(Function1 onSelect, List items, boolean[] checked) {
        this.onSelect = onSelect;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChoiceDialogs.onMultiChoiceConfirm(onSelect, items, checked, dialog, which);
    }
}
