/*
 * Function0 wrapper whose invoke calls KFile.getName on the held file, so the name is computed
 * afresh on each call.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileNameSupplier implements Function0 {
    public final KFile kFile;

    public KFileNameSupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.getName(this.kFile);
    }
}
