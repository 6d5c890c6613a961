/*
 * Kotlin function object whose invoke returns KVComponent.getWorkConfiguration for the held
 * component, computed on each call rather than at construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class PresetBgSupplier implements Function0 {
    public final KVComponent component;

    public PresetBgSupplier(KVComponent component) {
        this.component = component;
    }

    @Override
    public final Object invoke() {
        return KVComponent.getWorkConfiguration(this.component);
    }
}
