package org.lansaza.lib.utils;

import android.content.DialogInterface;

/**
 * Forwards positive button clicks to DialogHelper.onPositiveClick.
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogHelper.onPositiveClick(dialogInterface, i);
    }
}
