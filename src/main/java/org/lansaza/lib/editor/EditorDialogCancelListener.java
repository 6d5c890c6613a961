/*
 * Adapts a MaterialDialog single-button callback to EditorActivity: each click is forwarded, with
 * the dialog and the pressed action, to the static handleDialogCancel for the held activity.
 */
package org.lansaza.lib.editor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class EditorDialogCancelListener implements MaterialDialog.SingleButtonCallback {
    public final EditorActivity target;

    public EditorDialogCancelListener(EditorActivity editorActivity) {
        this.target = editorActivity;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        EditorActivity.handleDialogCancel(this.target, dialog, which);
    }
}
