/*
 * Callable that defers KVComponent.initDependencies for the held component until call() and then
 * returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class PresetHashCallable implements Callable {
    public final KVComponent component;

    public PresetHashCallable(KVComponent component) {
        this.component = component;
    }

    @Override
    public final Object call() {
        return KVComponent.initDependencies(this.component);
    }
}
