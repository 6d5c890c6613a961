/*
 * Each invoke returns PackLoader.variantOf for the PackLoader captured at construction, and it is
 * recomputed on every call rather than stored.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class EntryListProvider implements Function0 {
    public final PackLoader $entry;

    public EntryListProvider(PackLoader packLoader) {
        this.$entry = packLoader;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return PackLoader.variantOf(this.$entry);
    }
}
