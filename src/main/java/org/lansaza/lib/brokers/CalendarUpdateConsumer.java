/*
 * RxJava consumer that casts each item to a List and passes it with the held broker to
 * DeviceCalendarBroker.updateEvents.
 */
package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class CalendarUpdateConsumer implements Consumer {
    public final DeviceCalendarBroker broker;

    public CalendarUpdateConsumer(DeviceCalendarBroker broker) {
        this.broker = broker;
    }

    @Override
    public final void accept(Object entries) {
        DeviceCalendarBroker.updateEvents(this.broker, (List) entries);
    }
}
