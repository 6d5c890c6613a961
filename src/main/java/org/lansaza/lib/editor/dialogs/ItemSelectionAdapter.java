package org.lansaza.lib.editor.dialogs;

import android.view.View;

/**
 * Forwards a list selection to SortableListDialog.handleSortSelection for the stored target and
 * returns its result unchanged.
 */
public final class ItemSelectionAdapter implements com.afollestad.materialdialogs.g_2.k_2 {
    public final SortableListDialog target;

    public ItemSelectionAdapter(SortableListDialog s) {
        this.target = s;
    }

    @Override
    public final boolean b(com.afollestad.materialdialogs.g_2 dialog, View v, int which, CharSequence text) {
        return SortableListDialog.handleSortSelection(this.target, dialog, v, which, text);
    }
}
