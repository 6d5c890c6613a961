/*
 * Kotlin no-argument function that returns ConnectivityBroker.newTelephonyMap() on every invoke.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityInfoSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return ConnectivityBroker.newTelephonyMap();
    }
}
