package org.lansaza.lib.services;

/**
 * Receives throttled dirty ids and flushes all dirty cache entries.
 */
public final class CacheWriteConsumer implements t4.g_2 {
    public final CacheService service;

    public CacheWriteConsumer(CacheService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object obj) {
        CacheService.flushCacheWrites(service, (String) obj);
    }
}
