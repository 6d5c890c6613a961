/*
 * Kotlin no-argument function that runs ConnectivityBroker.findTelephonyManager for the held
 * broker only when it is invoked.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivitySupplier implements Function0 {
    public final ConnectivityBroker broker;

    public ConnectivitySupplier(ConnectivityBroker connectivityBroker) {
        this.broker = connectivityBroker;
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.findTelephonyManager(this.broker);
    }
}
