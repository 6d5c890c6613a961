/*
 * Zero-argument callback that, each time invoke runs, calls LocalConfigProvider.loadConfig on the
 * provider captured at construction and returns that result unchanged.
 */
package org.lansaza.config.provider;

import kotlin.jvm.functions.Function0;

public final class LocalConfigProviderFirstInvoker implements Function0 {
    public final LocalConfigProvider provider;

    public LocalConfigProviderFirstInvoker(LocalConfigProvider localConfigProvider) {
        this.provider = localConfigProvider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return LocalConfigProvider.loadConfig(this.provider);
    }
}
