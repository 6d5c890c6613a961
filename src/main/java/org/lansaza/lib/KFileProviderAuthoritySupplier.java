/*
 * Captures a KFile and runs KFile.isProviderAuthority on it each time invoke is called, returning
 * the boxed result as Object.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileProviderAuthoritySupplier implements Function0 {
    public final KFile kFile;

    public KFileProviderAuthoritySupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.isProviderAuthority(this.kFile);
    }
}
