/*
 * Wraps a KFile as a Kotlin Function0, so KFile.isArchiveAndPath runs on that file only when
 * invoke is called.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileArchivePathSupplier implements Function0 {
    public final KFile kFile;

    public KFileArchivePathSupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.isArchiveAndPath(this.kFile);
    }
}
