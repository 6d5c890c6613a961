package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Holds one Function0 per button and passes it with each click to ConfirmDialogs.
 */
public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public CallbackClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmDialogs.onCallbackButtonClick(callback, dialog, which);
    }
}
