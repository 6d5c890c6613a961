/*
 * Item click listener for a list dialog that stores a Function1 and the item list, and on each
 * click passes them with the dialog and clicked position to ChoiceDialogs.onListItemClick.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListItemClickListener implements DialogInterface.OnClickListener {
    public final Function1 onSelect;
    public final List items;

    public ListItemClickListener(Function1 onSelect, List items) {
        this.onSelect = onSelect;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChoiceDialogs.onListItemClick(onSelect, items, dialog, which);
    }
}
