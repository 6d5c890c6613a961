package org.lansaza.lib.services;

/**
 * Sends traffic fetch failures to the error handler for this receiver.
 */
public final class TrafficErrorConsumer implements t4.g_2 {
    public final CoreService.TrafficReceiver receiver;

    public TrafficErrorConsumer(CoreService.TrafficReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object obj) {
        CoreService.TrafficReceiver.onTrafficError(receiver, (Throwable) obj);
    }
}
