/*
 * RxJava mapping function that casts each item to a List and returns
 * DeviceCalendarBroker.queryEvents for the held broker and that list.
 */
package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class CalendarQueryMapper implements Function {
    public final DeviceCalendarBroker broker;

    public CalendarQueryMapper(DeviceCalendarBroker broker) {
        this.broker = broker;
    }

    @Override
    public final Object apply(Object requests) {
        return DeviceCalendarBroker.queryEvents(this.broker, (List) requests);
    }
}
