/*
 * Kotlin zero-argument supplier whose invoke returns whatever ConnectivityBroker.getMainHandler
 * returns.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityResetAction implements Function0 {

    public ConnectivityResetAction() {
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.getMainHandler();
    }
}
