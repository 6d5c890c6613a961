/*
 * Wraps a KFileCache.CacheEntry as a Kotlin Function0; each invoke passes the held owner to
 * KFileCache.CacheEntry.getKFile and returns its result.
 */
package org.lansaza.lib.caching;

import kotlin.jvm.functions.Function0;

public final class CacheValueFunction implements Function0 {
    public final KFileCache.CacheEntry owner;

    public CacheValueFunction(KFileCache.CacheEntry owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return KFileCache.CacheEntry.getKFile(owner);
    }
}
