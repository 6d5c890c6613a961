/*
 * Error callback for CacheService's throttled cache-write stream; passes the Throwable to
 * CacheService.handleError, which reports it through DebugInfoCollector.
 */
package org.lansaza.lib.services;

public final class CacheErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final CacheService service;

    public CacheErrorConsumer(CacheService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object obj) {
        CacheService.handleError(service, (Throwable) obj);
    }
}
