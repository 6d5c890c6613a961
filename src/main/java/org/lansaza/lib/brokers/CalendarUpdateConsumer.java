package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Pipeline sink that passes built cache entries to updateEvents.
 */
public final class CalendarUpdateConsumer implements Consumer {
    public final CalendarBroker2 broker;

    public CalendarUpdateConsumer(CalendarBroker2 broker) {
        this.broker = broker;
    }

    @Override
    public final void accept(Object obj) {
        CalendarBroker2.updateEvents(this.broker, (List) obj);
    }
}
