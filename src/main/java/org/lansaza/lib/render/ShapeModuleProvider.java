/*
 * Wraps a ShapeModule as a no-argument Kotlin function. Each invoke passes the stored module to
 * the static ShapeModule.supportsShaping and returns that result.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

public final class ShapeModuleProvider implements Function0<Object> {
    public final ShapeModule module;

    public ShapeModuleProvider(ShapeModule module) {
        this.module = module;
    }

    @Override
    public final Object invoke() {
        return ShapeModule.supportsShaping(module);
    }
}
