/*
 * Adapts a stored Kotlin Function0 to a MaterialDialogs single-button callback: each click hands
 * the callback, the dialog and the pressed action to PermissionDialogs.onCallbackDialogClick.
 */
package org.lansaza.lib.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.functions.Function0;

public final class CallbackDialogListener implements MaterialDialog.SingleButtonCallback {
    public final Function0 callback;

    public CallbackDialogListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        PermissionDialogs.onCallbackDialogClick(this.callback, dialog, which);
    }
}
