package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

/**
 * Stateless button listener; every click is handed to ConfirmDialogs.onCancelButtonClick.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmDialogs.onCancelButtonClick(dialog, which);
    }
}
