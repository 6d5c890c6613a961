/*
 * Adapts ResourceLoader.getDefaultPath to Kotlin's Function0: the loader is captured when the
 * object is built, and the static lookup runs on it only when invoke is called, once per call.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class ResourceLoaderDefaultPathSupplier implements Function0 {
    public final ResourceLoader resourceLoader;

    public ResourceLoaderDefaultPathSupplier(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ResourceLoader.getDefaultPath(this.resourceLoader);
    }
}
