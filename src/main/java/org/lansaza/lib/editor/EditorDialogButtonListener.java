/*
 * Adapts a MaterialDialog single-button callback to EditorActivity: each click is forwarded, with
 * the dialog and the pressed action, to the static handleDialogButton for the held activity.
 */
package org.lansaza.lib.editor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class EditorDialogButtonListener implements MaterialDialog.SingleButtonCallback {
    public final EditorActivity target;

    public EditorDialogButtonListener(EditorActivity editorActivity) {
        this.target = editorActivity;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        EditorActivity.handleDialogButton(this.target, dialog, which);
    }
}
