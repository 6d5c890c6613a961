/*
 * Runnable that, when run, shows the stored text as a toast through AppUtils.showToast using the
 * stored context.
 */
package org.lansaza.lib;

import android.content.Context;

public final class ToastTask implements Runnable {
    public final Context context;
    public final String text;

    public ToastTask(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run() {
        AppUtils.showToast(this.context, this.text);
    }
}
