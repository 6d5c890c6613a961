/*
 * Success callback that passes the Boolean result to the static TrafficReceiver.onTrafficResult.
 */
package org.lansaza.lib.services;

public final class TrafficConsumer implements io.reactivex.rxjava3.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        CoreService.TrafficReceiver.onTrafficResult((Boolean) obj);
    }
}
