/*
 * Implements the calendar template function. It counts events or reads one field of the event at a
 * given position. The first argument selects either a count key or a field key. Field keys also
 * need an index, optionally prefixed with a, e or r to filter by event kind. The optional date and
 * calendar name are passed with the filter to the calendar broker, and the resulting array is
 * either counted or indexed.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.DeviceCalendarBroker;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarFilter;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;

import org.lansaza.lib.R;

/**
 * Calendar {@link DocumentedFunction}
 * <p>
 * $ci(action, index, date, calendar)$
 */

public class CalendarFunction extends DocumentedFunction {

    /**
     * evaluate lowercases the key and compares it with equals, so these constants must stay
     * lowercase.
     */
    private static final String ecountKey = "ecount";
    private static final String acountKey = "acount";
    private static final String rcountKey = "rcount";
    private static final String titleKey = "title";
    private static final String descKey = "desc";
    private static final String locKey = "loc";
    private static final String startKey = "start";
    private static final String endKey = "end";
    private static final String allDayKey = "allday";
    private static final String colorKey = "color";
    private static final String calendarNameKey = "cname";
    private static final String calendarColorKey = "ccolor";
    private static final String urlKey = "url";
    private static final String urldKey = "urld";


    public CalendarFunction() {
        super("ci", R.string.function_calendar_title, R.string.function_calendar_desc, 1, 4);
        addArg(ArgType.TEXT, "action", R.string.function_calendar_arg_action, false);
        addArg(ArgType.TEXT, "index", R.string.function_calendar_arg_index, true);
        addArg(ArgType.TEXT, "date", R.string.function_dateformat_arg_date, true);
        addArg(ArgType.TEXT, "calendar", R.string.function_calendar_arg_calendar, true);

        String firstEvent = String.format(Locale.US, "$df(EEE hh:mm, ci(%s, 0))$-$df(hh:mm, ci(%s, 0))$ $ci(%s, 0)$", startKey, endKey, titleKey);
        addRawExample(firstEvent, R.string.function_calendar_example_first);

        addExample(String.format("%s, 1", titleKey), R.string.function_calendar_example_title);
        addExample(String.format("%s, 1", descKey), R.string.function_calendar_example_desc);
        addTimeExample(String.format("%s, 0", startKey), R.string.function_calendar_example_start);
        addExample(String.format("%s, 0", allDayKey), R.string.function_calendar_example_allday);

        addExample(String.format("%s, a0, a0d", titleKey), R.string.function_calendar_example_title_allday_today);
        addExample(String.format("%s, e1, a0d", descKey), R.string.function_calendar_example_desc_today);
        addExample(String.format("%s, e1, a0d", locKey), R.string.function_calendar_example_loc_today);
        addExample(String.format("%s, e0, a1d", calendarColorKey), R.string.function_calendar_example_calendar_color_tomorrow);
        addExample(String.format("%s, a1, a1d", calendarNameKey), R.string.function_calendar_example_calendar_name_tomorrow);
        addTimeExample(String.format("%s, 0, a0d", endKey), R.string.function_calendar_example_end_today);
        addExample(String.format("%s, 1, a1d", colorKey), R.string.function_calendar_example_color_tomorrow);

        addExample(String.format("%s, a0d", ecountKey), R.string.function_calendar_example_ecount);
        addExample(String.format("%s, a1d", acountKey), R.string.function_calendar_example_acount);

        addExample(String.format("%s, 0", urlKey), R.string.function_calendar_example_url);
        addExample(String.format("%s, 0", urldKey), R.string.function_calendar_example_urld);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState pState)
            throws FunctionException {
        CalendarEvent event = null;
        String param = null;
        CalendarFilter filter;

        try {
            // Lowercasing here makes key matching case-insensitive.
            param = args.next().toString().trim().toLowerCase();
            filter = CalendarFilter.NONE;

            int index = 0;

            // Mark the update flags this function depends on
            if (pState.hasSource()) {
                pState.addUpdateFlags(UpdateFlags.TICK_HOUR);
                pState.addUpdateFlags(UpdateFlags.CALENDAR);
                pState.addUpdateFlags(UpdateFlags.VISIBILITY);
                // Only flags are registered here, so templates that merely reference the function
                // still get calendar, hourly and visibility updates.
                pState.addFeatureFlag(128);
            }

            // Count keys take no index, so their second argument is read as the date, as in
            // "ecount, a0d".
            if (param.equals(acountKey)) {
                filter = CalendarFilter.ALLDAY;
            } else if (param.equals(ecountKey)) {
                filter = CalendarFilter.EVENT;
            } else if (param.equals(rcountKey)) {
                filter = CalendarFilter.REMINDER;
            } else {
                // Every field key requires an index argument; without one, NoSuchElementException
                // becomes an argument-count error.
                String indexStr = args.next().toString().toLowerCase().trim();
                // A prefix is only stripped when more characters follow. For example, "e1" selects
                // EVENT with index 1, while a bare "a" keeps filter NONE and parses to index 0.
                if (indexStr.length() > 1
                        && (indexStr.charAt(0) == 'a'
                        || indexStr.charAt(0) == 'r'
                        || indexStr.charAt(0) == 'e')) {
                    if (indexStr.charAt(0) == 'a') {
                        filter = CalendarFilter.ALLDAY;
                    }
                    if (indexStr.charAt(0) == 'e') {
                        filter = CalendarFilter.EVENT;
                    }
                    if (indexStr.charAt(0) == 'r') {
                        filter = CalendarFilter.REMINDER;
                    }
                    indexStr = indexStr.substring(1);
                }
                // Text that does not parse as an integer falls back to 0, so "x" reads the first
                // event.
                index = MathUtils.parseIntOr(indexStr, 0);
            }

            DateTime date = null;
            if (args.hasNext()) {
                // Without a date argument, date stays null and the broker receives null.
                date = parseDate(args.next(), pState);
            }
            String calendar = null;
            if (args.hasNext()) {
                calendar = args.next().toString().trim();
            }

            DeviceCalendarBroker calendars = (DeviceCalendarBroker) pState.getContext().getBroker(BrokerType.CALENDAR);
            // The filter and optional calendar name narrow the events before they are counted or
            // indexed.
            CalendarEvent[] events = calendars.getEvents(date, filter, calendar);

            if (param.equals(acountKey) || param.equals(ecountKey) || param.equals(rcountKey)) {
                return events.length;
            }

            // An index past the end returns an empty string. Because this check comes before key
            // matching, an unrecognised key then also yields "" instead of an error.
            if (events.length > index) {
                event = events[index];
            } else {
                return "";
            }

            if (param.equals(titleKey)) {
                return event.getTitle();
            } else if (param.equals(descKey)) {
                return event.getDescription();
            } else if (param.equals(locKey)) {
                return event.getLocation();
            } else if (param.equals(allDayKey)) {
                return event.isAllDay() ? "1" : "0";
            } else if (param.equals(colorKey)) {
                return UnitHelper.formatColor(event.getColor());
            } else if (param.equals(calendarNameKey)) {
                return event.getCalendarName();
            } else if (param.equals(calendarColorKey)) {
                return UnitHelper.formatColor(event.getCalendarColor());
            } else if (param.equals(startKey)) {
                // Start and end times are returned in the zone of the parse context's current
                // time.
                return event.getStartTime(pState.getContext().getNow().getZone());
            } else if (param.equals(endKey)) {
                return event.getEndTime(pState.getContext().getNow().getZone());
            } else if (param.equals(urlKey)) {
                return event.getEventUri();
            } else if (param.equals(urldKey)) {
                return event.getViewUri();
            }

            // Only reached when an event exists at the index but the key matched no field.
            throw new FunctionException("Invalid argument");

        } catch (NumberFormatException e) {
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_ci;
    }

    @Nullable
    @Override
    public Permission getPermission(Context context) {
        // Declaring CALENDAR ties this function to the calendar permission.
        return Permission.CALENDAR;
    }
}
