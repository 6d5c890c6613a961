/*
 * Adapts a MaterialDialog text-input callback. It passes the held fragment, the dialog and the
 * entered text to ExpressionEditorFragment.handleFaveNameInput.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.MaterialDialog;

public final class InputListener implements MaterialDialog.InputCallback {
    public final ExpressionEditorFragment dialog;

    public InputListener(final ExpressionEditorFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onInput(final MaterialDialog materialDialog, final CharSequence charSequence) {
        ExpressionEditorFragment.handleFaveNameInput(this.dialog, materialDialog, charSequence);
    }
}
