/*
 * Kotlin zero-argument supplier whose invoke returns a new value from
 * ConnectivityBroker.newSignalLevelCache each time.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityQueryAction implements Function0 {

    public ConnectivityQueryAction() {
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.newSignalLevelCache();
    }
}
