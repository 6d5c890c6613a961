/*
 * Forwards a material dialog's single-choice selection to SortableListDialog.handleSortSelection.
 * It passes the dialog given at construction plus the callback arguments, and returns that
 * method's result unchanged.
 */
package org.lansaza.lib.editor.dialogs;

import android.view.View;

public final class ItemSelectionAdapter implements com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice {
    public final SortableListDialog target;

    public ItemSelectionAdapter(SortableListDialog s) {
        this.target = s;
    }

    @Override
    public final boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View v, int which, CharSequence text) {
        return SortableListDialog.handleSortSelection(this.target, dialog, v, which, text);
    }
}
