/*
 * Kotlin Function0 that returns KFile.getVariantOf for the captured file each time invoke runs;
 * the result is not stored.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileVariantSupplier implements Function0 {
    public final KFile kFile;

    public KFileVariantSupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.getVariantOf(this.kFile);
    }
}
