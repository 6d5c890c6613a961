/*
 * Each invoke returns PackPresetEntry.getUri for the entry captured at construction, and nothing
 * is cached, so every call asks again.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class ItemProvider implements Function0 {
    public final PackPresetEntry $owner;

    public ItemProvider(PackPresetEntry packPresetEntry) {
        this.$owner = packPresetEntry;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return PackPresetEntry.getUri(this.$owner);
    }
}
