/*
 * onNext consumer of the throttled write stream; it receives the last id of each window, but the
 * flush writes the whole dirty list.
 */
package org.lansaza.lib.services;

public final class CacheWriteConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final CacheService service;

    public CacheWriteConsumer(CacheService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object obj) {
        CacheService.flushCacheWrites(service, (String) obj);
    }
}
