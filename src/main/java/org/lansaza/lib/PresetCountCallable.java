/*
 * Callable that defers KVComponent.getWorkManager for the held component until call() and then
 * returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class PresetCountCallable implements Callable {
    public final KVComponent component;

    public PresetCountCallable(KVComponent component) {
        this.component = component;
    }

    @Override
    public final Object call() {
        return KVComponent.getWorkManager(this.component);
    }
}
