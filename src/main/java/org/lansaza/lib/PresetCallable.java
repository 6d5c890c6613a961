/*
 * Captures a name, a component and a c_2 value. Only when called does it pass all three to
 * KVComponent.initWorkManagerIfNeeded, returning that result; nothing runs at construction.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class PresetCallable implements Callable {
    public final String name;
    public final KVComponent component;
    public final androidx.work.c_2 config;

    public PresetCallable(String name, KVComponent component, androidx.work.c_2 config) {
        this.name = name;
        this.component = component;
        this.config = config;
    }

    @Override
    public final Object call() {
        return KVComponent.initWorkManagerIfNeeded(this.name, this.component, this.config);
    }
}
