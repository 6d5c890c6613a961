/*
 * Defers ModuleSpec2.createValue on the captured model until invoke runs. Nothing is cached, so
 * each invoke calls it again.
 */
package org.lansaza.lib.render.spec.model;

import kotlin.jvm.functions.Function0;

public final class ModuleSpecValueSupplier implements Function0<Object> {
    public final ModuleSpec2 model;

    public ModuleSpecValueSupplier(ModuleSpec2 model) {
        this.model = model;
    }

    @Override
    public final Object invoke() {
        return ModuleSpec2.createValue(model);
    }
}
