package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

/**
 * Stateless button listener; every click dismisses the dialog, as ConfirmDialogs' cancel buttons do.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
