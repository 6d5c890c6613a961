/*
 * Wraps a ConnectivityBroker as a Kotlin Function0; each invoke passes the held broker to
 * ConnectivityBroker.findWifiManager and returns its result.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityStateProvider implements Function0 {
    public final ConnectivityBroker broker;

    public ConnectivityStateProvider(ConnectivityBroker broker) {
        this.broker = broker;
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.findWifiManager(broker);
    }
}
