/*
 * Adapts a MaterialDialog list callback to EditorActivity: each selection is forwarded, with its
 * view, index and text, to the static handleDialogItem for the held activity.
 */
package org.lansaza.lib.editor;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class EditorDialogItemListener implements MaterialDialog.ListCallback {
    public final EditorActivity target;

    public EditorDialogItemListener(EditorActivity editorActivity) {
        this.target = editorActivity;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
        EditorActivity.handleDialogItem(this.target, dialog, view, position, text);
    }
}
