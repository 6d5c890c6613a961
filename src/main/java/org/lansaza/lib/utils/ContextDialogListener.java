/*
 * Adapts a stored Context to a MaterialDialogs single-button callback: each click hands that
 * context, the dialog and the pressed action to PermissionDialogs.onContextDialogClick.
 */
package org.lansaza.lib.utils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ContextDialogListener implements MaterialDialog.SingleButtonCallback {
    public final Context context;

    public ContextDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        PermissionDialogs.onContextDialogClick(this.context, dialog, which);
    }
}
