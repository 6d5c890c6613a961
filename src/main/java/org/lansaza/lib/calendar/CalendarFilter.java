package org.lansaza.lib.calendar;

/**
 * Which calendar events to list
 */
public enum CalendarFilter {
    NONE,
    ALLDAY,
    EVENT,
    REMINDER
}
