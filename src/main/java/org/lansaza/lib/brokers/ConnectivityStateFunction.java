/*
 * Kotlin two-argument function that casts its arguments to an Integer and a PhoneSignalLevel and
 * returns storeSignalLevelStatic for the held broker. Other argument types throw
 * ClassCastException.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function2;

public final class ConnectivityStateFunction implements Function2 {
    public final ConnectivityBroker broker;

    public ConnectivityStateFunction(ConnectivityBroker connectivityBroker) {
        this.broker = connectivityBroker;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ConnectivityBroker.storeSignalLevelStatic(this.broker, (Integer) obj, (ConnectivityBroker.Companion.PhoneSignalLevel) obj2);
    }
}
