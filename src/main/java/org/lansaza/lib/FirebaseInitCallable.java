/*
 * Holds a Context, and call() passes it to AppUtils.initFirebase and returns that result, so the
 * work runs on whatever thread invokes call().
 */
package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

public final class FirebaseInitCallable implements Callable {
    public final Context context;

    public FirebaseInitCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        // Defers AppUtils.initFirebase(context) until call(); nothing runs at construction.
        return AppUtils.initFirebase(this.context);
    }
}
