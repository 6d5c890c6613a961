package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ConfigIdsCallable implements Callable {
    public final Context context;

    public ConfigIdsCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        // Defers the space listing until call(); nothing runs at construction.
        return org.lansaza.storage.FileStorage.Companion.listConfigIds(this.context);
    }
}
