/*
 * Adapts BuildEnv.sharedScope() to Function0, returning its result on every invoke.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class SharedScopeProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BuildEnv.sharedScope();
    }
}
