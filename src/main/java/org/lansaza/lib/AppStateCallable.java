package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

public final class AppStateCallable implements Callable {
    public final Context context;

    public AppStateCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        // Defers the licence lookup until call(); nothing runs at construction.
        return AppUtils.isDebugLicenseEnabled(this.context);
    }
}
