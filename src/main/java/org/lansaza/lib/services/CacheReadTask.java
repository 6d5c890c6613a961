/*
 * Callable that CacheService.onCreate runs on the file scheduler; each call performs the cache
 * read through loadCache and returns true.
 */
package org.lansaza.lib.services;

import java.util.concurrent.Callable;

public final class CacheReadTask implements Callable {
    public final CacheService service;

    public CacheReadTask(CacheService service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        return CacheService.loadCache(service);
    }
}
