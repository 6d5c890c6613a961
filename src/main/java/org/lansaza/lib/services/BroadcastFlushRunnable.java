/*
 * Runnable posted on CacheService's broadcast Handler; each run sends that service's accumulated
 * UpdateFlags as one refresh broadcast.
 */
package org.lansaza.lib.services;

public final class BroadcastFlushRunnable implements Runnable {
    public final CacheService service;

    public BroadcastFlushRunnable(CacheService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        CacheService.flushBroadcasts(service);
    }
}
