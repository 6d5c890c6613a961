/*
 * Implements the dp template function, which turns its arguments into a DateTime. With no argument
 * it returns the context's current time. With one argument it applies a compact shift expression
 * to the current time through parseDate and parseDateWithBase. With two arguments it parses the
 * first with the given Joda pattern, or as ISO 8601 when the pattern is auto.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Parser di date
 */
public class DateParserFunction extends DocumentedFunction {

    private static final String logTag = AppLog.tagFor(DateParserFunction.class);

    public DateParserFunction() {
        super(
                "dp",
                R.string.function_dateparser_title,
                R.string.function_dateparser_desc,
                0,2);
        addArg(DateFormatFunction.ArgType.DATE, "date", R.string.function_dateformat_arg_date, false);
        addArg(ArgType.TEXT, "pattern", R.string.function_dateformat_pattern, true);
        addExample("0h0m0s", R.string.function_dateparser_example_midnight);
        addExample("01M01d0h0m0sa1y", R.string.function_dateparser_example_newyear);
        addExample("\"2010-07-30T16:03:25Z\", auto", R.string.function_dateparser_example_iso);
        addExample("05-07-2010, dd-MM-yyyy", R.string.function_dateparser_example_format);
    }

    /**
     * Applies the shift expression to the context's current time.
     */
    protected static DateTime parseDate(String date, KContext ctx) {
        return parseDateWithBase(date, ctx, ctx.getNow());
    }

    /**
     * Reads date left to right: digits build a number, and the next unit letter (s, m, h, d, w, M,
     * y) uses that number, after which it resets. The mode letters e (set, the starting mode), a
     * (add) and r (subtract) stay in force until the next mode letter. For example 01M01d0h0m0sa1y
     * sets January 1 at midnight, then adds one year.
     */
    protected static DateTime parseDateWithBase(String date, KContext ctx, DateTime base) {

        // A null base falls back to the context's current time.
        DateTime now = base == null ? ctx.getNow() : base;
        MutableDateTime result = new MutableDateTime(now);
        // Milliseconds are always cleared, even when date is empty or has no unit letters.
        result.setMillisOfSecond(0);

        int n = 0, dig = 0;
        char c = 'e';
        for (int i = 0; i < date.length(); i++) {
            char d = date.charAt(i);
            // Mode letters do not reset the number, so in 5a3d the digits join into 53 and 53 days
            // are added.
            if (d == 'a' || d == 'r' || d == 'e') {
                c = d;
            } else if (Character.isDigit(d)) {
                if (dig > 0) {
                    n = n * 10;
                }
                dig++;
                n += Character.digit(d, 10);
            } else {
                // Any other character ends the number; characters that are not unit letters, such
                // as a space, just discard it, and trailing digits with no unit are ignored.
                dig = 0;
                DurationFieldType w = null;
                DateTimeFieldType t = null;
                if (c == 'e') {
                    if (d == 's') {
                        t = DateTimeFieldType.secondOfMinute();
                    } else if (d == 'm') {
                        t = DateTimeFieldType.minuteOfHour();
                    } else if (d == 'h') {
                        t = DateTimeFieldType.hourOfDay();
                    } else if (d == 'd') {
                        t = DateTimeFieldType.dayOfMonth();
                    } else if (d == 'w') {
                        t = DateTimeFieldType.weekOfWeekyear();
                    } else if (d == 'M') {
                        t = DateTimeFieldType.monthOfYear();
                    } else if (d == 'y') {
                        t = DateTimeFieldType.year();
                        // One- to three-digit years are read as years after 2000, so 10y sets
                        // 2010; this happens only in set mode.
                        if (n < 1000) {
                            n += 2000;
                        }
                    }
                    if (t != null) {
                        try {
                            // An impossible value such as 32d leaves the field unchanged.
                            result.set(t, n);
                        } catch (IllegalArgumentException e) {
                            // Out of range values are ignored
                        }
                    }
                } else {
                    if (d == 's') {
                        w = DurationFieldType.seconds();
                    } else if (d == 'm') {
                        w = DurationFieldType.minutes();
                    } else if (d == 'h') {
                        w = DurationFieldType.hours();
                    } else if (d == 'd') {
                        w = DurationFieldType.days();
                    } else if (d == 'w') {
                        w = DurationFieldType.weeks();
                    } else if (d == 'M') {
                        w = DurationFieldType.months();
                    } else if (d == 'y') {
                        w = DurationFieldType.years();
                    }
                    if (w != null) {
                        // Any mode other than a at this point is r, which subtracts: r2h moves
                        // back two hours.
                        if (c != 'a') {
                            n = -n;
                        }
                        try {
                            result.add(w, n);
                        } catch (ArithmeticException e) {
                            // Out of range values are ignored
                        } catch (IllegalArgumentException e2) {
                            // Out of range values are ignored
                        }
                    }
                }
                n = 0;
            }
        }
        return result.toDateTime();
    }


    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {

        DateTime now = state.getContext().getNow();
        DateTime newdt;

        if (it.hasNext()) {
            String date = nextSanitizedString(it);
            if (it.hasNext()) {
                String format = nextSanitizedString(it);
                try {
                    if (format != null && !"auto".equalsIgnoreCase(format)) {
                        // The parsed time is moved to the current time's zone; the auto branch
                        // does not call withZone and keeps the offset parsed from the string.
                        newdt = DateTimeFormat.forPattern(format).parseDateTime(date).withZone(now.getZone());
                    } else {
                        newdt = DateTime.parse(date);
                    }
                } catch (IllegalArgumentException e) {
                    // Parse failures from either branch are reported with the pattern in the
                    // message.
                    throw new FunctionException("Date error: " + format + ", " + e.getMessage());
                }

            } else {
                newdt = parseDate(date, state.getContext());
            }

        } else {
            newdt = now;
        }

        return newdt;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_dp;
    }
}
