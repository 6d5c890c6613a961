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
        // Defers AppUtils.isPremium(context) until call(); nothing runs at construction.
        return AppUtils.isPremium(this.context);
    }
}
