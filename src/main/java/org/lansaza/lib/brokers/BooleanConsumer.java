package org.lansaza.lib.brokers;

import reactive.ItemConsumer;

public final class BooleanConsumer implements ItemConsumer {

    public BooleanConsumer() {
    }


    @Override
    public final void accept(Object obj) {
        BrokerManager.BrokerReceiver.onDispatchResult((Boolean)obj);
    }
}
