/*
 * Kotlin Function0 holding a KFile; it defers KFile.isFont on that file until invoke and returns
 * the result as Object.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class KFileFontSupplier implements Function0 {
    public final KFile kFile;

    public KFileFontSupplier(KFile kFile) {
        this.kFile = kFile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return KFile.isFont(this.kFile);
    }
}
