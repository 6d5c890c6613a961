/*
 * Supplies made-up calendar events in place of device data, cached per day, filter and query.
 * getEvents builds two to nine events for a day and keeps them, so repeated calls with the same
 * arguments return the same array. Each nested CalendarEvent takes its start time from its index
 * and gets a random length. Its other fields alternate between two values by index parity.
 */
package org.lansaza.lib.brokers;

import android.graphics.Color;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.calendar.CalendarFilter;

public class CalendarBroker extends DeviceCalendarBroker {

    private static final String TAG = AppLog.tagFor(CalendarBroker.class);

    private final HashMap<Integer, org.lansaza.lib.calendar.CalendarEvent[]> mCache;

    @SuppressWarnings("unused")
    public CalendarBroker(BrokerManager root, BrokerType type) {
        super(root);
        mCache = new HashMap<>();
    }

    @Override
    public org.lansaza.lib.calendar.CalendarEvent[] getEvents(DateTime day, CalendarFilter filter, String findQuery) {
        // The key comes from buildCacheKey over all three arguments, and a hit returns the very
        // array stored earlier.
        synchronized (mCache) {
            org.lansaza.lib.calendar.CalendarEvent[] cached = mCache.get(buildCacheKey(day, filter, findQuery));
            if (cached != null) {
                return cached;
            }
        }

        // Create random events for the given day
        int num_events = (int)(Math.random() * 8) + 2;
        // num_events ranges from 2 to 9: Math.random() * 8 truncates to 0..7, and then 2 is added.
        org.lansaza.lib.calendar.CalendarEvent[] events = new org.lansaza.lib.calendar.CalendarEvent[num_events];
        for (int i = 0; i < num_events; i++) {
            events[i] = new CalendarEvent(i, day);
        }

        synchronized (mCache) {
            mCache.put(buildCacheKey(day, filter, findQuery), events);
        }
        return events;

    }

    public static class CalendarEvent extends org.lansaza.lib.calendar.CalendarEvent {

        private long mStart = 0;
        /**
         * Up to two hours in milliseconds: 60000 * 120 is 7,200,000, scaled by a random fraction.
         */
        private final long mDuration = (long) (60000 * 120 * Math.random());
        private int mId;

        public CalendarEvent(int eventId, DateTime day) {
            mId = eventId;
            // Event i starts at 06:00 plus 2*i hours, so event 3 starts at 12:00 and event 9 at
            // 00:00 the next day. A null day means today.
            mStart = (day != null ? day : new DateTime()).withTimeAtStartOfDay().plusHours(6 + mId * 2).getMillis();
        }

        @Override
        public String getCalendarName() {
            return "Calendar " + (mId % 2 == 0 ? "Foo" : "Bar");
        }

        @Override
        public int getCalendarColor() {
            return mId % 2 == 0 ? Color.YELLOW : Color.LTGRAY;
        }

        @Override
        public int getColor() {
            return mId % 2 == 0 ? Color.CYAN : Color.MAGENTA;
        }

        @Override
        public String getDescription() {
            return String.format("Event %d description", mId);
        }

        @Override
        public DateTime getEndTime(DateTimeZone tz) {
            // The end is the start plus the random duration. As in getStartTime, the zone argument
            // plays no part.
            return new DateTime(mStart + mDuration);
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public String getLocation() {
            return mId % 2 == 0 ? "Foo" : "Bar";
        }

        @Override
        public DateTime getStartTime(DateTimeZone tz) {
            return new DateTime(mStart);
        }

        @Override
        public String getTitle() {
            return "Title " + mId;
        }
    }
}
