/*
 * Wraps a ConnectivityBroker as a Kotlin Function0; each invoke passes the held broker to
 * ConnectivityBroker.findAudioManager and returns its result.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityNameProvider implements Function0 {
    public final ConnectivityBroker broker;

    public ConnectivityNameProvider(ConnectivityBroker broker) {
        this.broker = broker;
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.findAudioManager(broker);
    }
}
