/*
 * Item consumer that passes each item it receives to the broker receiver's update-error log.
 */
package org.lansaza.lib.brokers;

import reactive.ItemConsumer;

public final class ErrorConsumer implements ItemConsumer {

    public ErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        // An item that is not a Throwable throws ClassCastException here, before anything is
        // logged.
        BrokerManager.BrokerReceiver.logUpdateError((Throwable)obj);
    }
}
