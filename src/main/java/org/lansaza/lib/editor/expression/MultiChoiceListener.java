/*
 * Adapts a MaterialDialog multi-choice callback. It hands the held fragment and EditorPrefs, with
 * the chosen indexes and labels, to ExpressionEditorFragment.handleOptionsSelected, and returns
 * that method's boolean result to the dialog.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.EditorPrefs;

public final class MultiChoiceListener implements MaterialDialog.ListCallbackMultiChoice {
    public final ExpressionEditorFragment dialog;
    public final EditorPrefs context;

    public MultiChoiceListener(final ExpressionEditorFragment dialog, final EditorPrefs context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final boolean onSelection(final MaterialDialog materialDialog, final Integer[] integers, final CharSequence[] value) {
        return ExpressionEditorFragment.handleOptionsSelected(this.dialog, this.context, materialDialog, integers, value);
    }
}
