/*
 * Runnable that holds a context and a throwable and shows an error toast for them through
 * AppUtils, only when run rather than when built.
 */
package org.lansaza.lib;

import android.content.Context;

public final class ErrorToastTask implements Runnable {
    public final Context context;
    public final Throwable throwable;

    public ErrorToastTask(Context context, Throwable throwable) {
        this.context = context;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        AppUtils.showErrorToast(this.context, this.throwable);
    }
}
