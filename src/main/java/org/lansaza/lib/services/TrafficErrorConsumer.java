/*
 * Error callback that hands the failing Throwable, with the receiver it was built for, to
 * TrafficReceiver.onTrafficError.
 */
package org.lansaza.lib.services;

public final class TrafficErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final CoreService.TrafficReceiver receiver;

    public TrafficErrorConsumer(CoreService.TrafficReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object obj) {
        CoreService.TrafficReceiver.onTrafficError(receiver, (Throwable) obj);
    }
}
