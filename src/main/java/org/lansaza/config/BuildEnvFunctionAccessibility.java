/*
 * Exposes BuildEnv.accessibilityEnabled() as a Kotlin Function0, calling it anew on every invoke.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class BuildEnvFunctionAccessibility implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BuildEnv.accessibilityEnabled();
    }
}
