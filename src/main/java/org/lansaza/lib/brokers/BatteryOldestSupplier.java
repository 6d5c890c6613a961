/*
 * Kotlin no-argument function that, when invoked, returns DemoDataBroker.createLargeBitmap for the
 * broker it holds.
 */
package org.lansaza.lib.brokers;

import kotlin.jvm.functions.Function0;

public final class BatteryOldestSupplier implements Function0 {
    public final DemoDataBroker broker;

    public BatteryOldestSupplier(DemoDataBroker demoDataBroker) {
        this.broker = demoDataBroker;
    }

    @Override
    public final Object invoke() {
        return DemoDataBroker.createLargeBitmap(this.broker);
    }
}
