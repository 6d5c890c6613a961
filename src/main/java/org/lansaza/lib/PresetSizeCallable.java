/*
 * Callable that defers KVComponent.getAppLocale for the held component until call() and then
 * returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class PresetSizeCallable implements Callable {
    public final KVComponent component;

    public PresetSizeCallable(KVComponent component) {
        this.component = component;
    }

    @Override
    public final Object call() {
        return KVComponent.getAppLocale(this.component);
    }
}
