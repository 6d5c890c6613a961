/*
 * Holds a KFile and, on each invoke, returns KFile.toKfileUri for it, so callers can put off the
 * conversion.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileKfileUriSupplier implements Function0 {
    public final KFile kFile;

    public KFileKfileUriSupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.toKfileUri(this.kFile);
    }
}
