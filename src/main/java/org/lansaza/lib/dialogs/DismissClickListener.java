/*
 * Stateless button listener forwarding each click's dialog and button index to
 * ConfirmDialogs.onDismissButtonClick.
 */
package org.lansaza.lib.dialogs;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmDialogs.onDismissButtonClick(dialog, which);
    }
}
