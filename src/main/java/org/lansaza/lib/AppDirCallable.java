package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

public final class AppDirCallable implements Callable {
    public final Context context;

    public AppDirCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        // Defers AppUtils.getSpaces(context) until call(); nothing runs at construction.
        return AppUtils.getSpaces(this.context);
    }
}
