/*
 * Zero-argument callback that, each time invoke runs, calls LocalConfigProvider.getPrefsFileOf on
 * the provider captured at construction and returns that result unchanged.
 */
package org.lansaza.config.provider;

import kotlin.jvm.functions.Function0;

public final class LocalConfigProviderSecondInvoker implements Function0 {
    public final LocalConfigProvider provider;

    public LocalConfigProviderSecondInvoker(LocalConfigProvider localConfigProvider) {
        this.provider = localConfigProvider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return LocalConfigProvider.getPrefsFileOf(this.provider);
    }
}
