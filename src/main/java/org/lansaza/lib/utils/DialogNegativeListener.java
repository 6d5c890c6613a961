package org.lansaza.lib.utils;

import android.content.DialogInterface;

/**
 * Forwards negative button clicks to DialogHelper.onNegativeClick.
 */
public final class DialogNegativeListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogHelper.onNegativeClick(dialogInterface, i);
    }
}
