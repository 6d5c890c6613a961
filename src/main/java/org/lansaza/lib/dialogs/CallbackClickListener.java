package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Holds one Function0 per button and invokes it on each click.
 */
public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public CallbackClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.invoke();
    }
}
