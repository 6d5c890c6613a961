/*
 * Wraps BuildEnv.inAppPurchasesEnabled() as a Function0, evaluated fresh each time invoke is
 * called.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class BuildEnvFunctionInAppPurchases implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BuildEnv.inAppPurchasesEnabled();
    }
}
