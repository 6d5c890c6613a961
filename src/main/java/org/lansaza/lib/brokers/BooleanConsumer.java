/*
 * Casts each Rx item to Boolean and hands it to a new BrokerManager.BrokerReceiver.BooleanConsumer
 * on each call.
 */
package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Consumer;

public final class BooleanConsumer implements Consumer {

    public BooleanConsumer() {
    }


    @Override
    public final void accept(Object obj) {
        new BrokerManager.BrokerReceiver.BooleanConsumer().accept((Boolean)obj);
    }
}
