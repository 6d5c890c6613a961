/*
 * Callable that defers KVComponent.getJodaInitializer for the held component until call() and then
 * returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class PresetStateCallable implements Callable {
    public final KVComponent component;

    public PresetStateCallable(KVComponent component) {
        this.component = component;
    }

    @Override
    public final Object call() {
        return KVComponent.getJodaInitializer(this.component);
    }
}
