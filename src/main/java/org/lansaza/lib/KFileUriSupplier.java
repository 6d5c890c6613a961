/*
 * Holds a KFile and defers KFile.toUri on it until invoke, working it out again on every call.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileUriSupplier implements Function0 {
    public final KFile kFile;

    public KFileUriSupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.toUri(this.kFile);
    }
}
