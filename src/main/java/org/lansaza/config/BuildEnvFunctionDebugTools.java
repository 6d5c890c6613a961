/*
 * Adapts BuildEnv.debugToolsEnabled() to Function0; each invoke forwards the call without caching.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class BuildEnvFunctionDebugTools implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BuildEnv.debugToolsEnabled();
    }
}
