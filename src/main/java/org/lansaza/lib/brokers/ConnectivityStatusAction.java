/*
 * Kotlin zero-argument supplier whose invoke calls ConnectivityBroker.newSimTelephonyCache again
 * on every call.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class ConnectivityStatusAction implements Function0 {

    public ConnectivityStatusAction() {
    }

    @Override
    public final Object invoke() {
        return ConnectivityBroker.newSimTelephonyCache();
    }
}
