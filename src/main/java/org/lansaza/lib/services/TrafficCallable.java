/*
 * Callable holding a CoreService.TrafficReceiver; each call runs the static
 * TrafficReceiver.fetchTraffic for that receiver and returns its result.
 */
package org.lansaza.lib.services;

import java.util.concurrent.Callable;

public final class TrafficCallable implements Callable {
    public final CoreService.TrafficReceiver receiver;

    public TrafficCallable(CoreService.TrafficReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final Object call() {
        return CoreService.TrafficReceiver.fetchTraffic(receiver);
    }
}
