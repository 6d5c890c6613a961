/*
 * Forwards a selection in the favorites list dialog to ExpressionToolbarButton.handleFaveSelected
 * together with the formula list. The formula at the chosen index is inserted, not the shown
 * description.
 */
package org.lansaza.lib.editor.expression;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public final class FaveClickListener implements MaterialDialog.ListCallback {
    public final ExpressionToolbarButton editor;
    public final ArrayList faveFormulas;
    public FaveClickListener(ExpressionToolbarButton editor, ArrayList faveFormulas) {
        this.editor = editor;
        this.faveFormulas = faveFormulas;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int index, CharSequence formula) {
        ExpressionToolbarButton.handleFaveSelected(this.editor, this.faveFormulas, dialog, itemView, index, formula);
    }
}
