/*
 * Kotlin no-argument lambda that returns ResourceLoader.storageOf for the loader given at
 * construction, evaluated anew on each invoke.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class LambdaInvoker implements Function0 {
    public final ResourceLoader loader;

    @Override
    public final Object invoke() {
        return ResourceLoader.storageOf(loader);
    }

    public LambdaInvoker(ResourceLoader loader) {
        this.loader = loader;
    }
}
