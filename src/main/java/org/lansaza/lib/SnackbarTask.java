/*
 * Runnable that shows the stored text in a short Snackbar on the stored view; showMessage posts it
 * to the UI thread.
 */
package org.lansaza.lib;

import android.view.View;

public final class SnackbarTask implements Runnable {
    public final View view;
    public final String text;

    public SnackbarTask(View view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        IntentHelper.showSnackbar(this.view, this.text);
    }
}
