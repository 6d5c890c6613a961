/*
 * Kotlin no-argument function that, when invoked, returns DemoDataBroker.createSmallBitmap for the
 * broker it holds.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class BatteryStateSupplier implements Function0 {
    public final DemoDataBroker broker;

    public BatteryStateSupplier(DemoDataBroker demoDataBroker) {
        this.broker = demoDataBroker;
    }

    @Override
    public final Object invoke() {
        return DemoDataBroker.createSmallBitmap(this.broker);
    }
}
