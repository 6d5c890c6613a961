/*
 * Dialog button listener holding one Function0 set at construction; each click passes that
 * callback, the dialog and the button index to ConfirmDialogs.onFunctionButtonClick.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class FunctionClickListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public FunctionClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmDialogs.onFunctionButtonClick(callback, dialog, which);
    }
}
