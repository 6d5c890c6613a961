/*
 * Implements the df template function, which formats a date with a Joda-Time pattern extended by
 * custom letters. The constructor registers the argument descriptions and examples and fills a
 * three-column table of pattern letters that getCursor hands out. evaluate takes the pattern and
 * an optional date, falling back to the context's current time, and records how often the result
 * changes when the state has a source. It then passes the pattern through convertPattern, which
 * adapts the hour letters to the configured 12 or 24 hour clock and replaces custom letters with
 * numbers computed from the same date, so Joda prints them as literal digits.
 */
package org.lansaza.lib.parser.functions;

import android.database.MatrixCursor;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.time.text.LocalizedText;

import org.lansaza.lib.R;

/**
 * Formatter di date
 */
public class DateFormatFunction extends DocumentedFunction {

    /**
     * Table with Format, Description and Sample columns, built once in the constructor and
     * returned as the same instance by every getCursor call.
     */
    MatrixCursor formatExamples;

    public DateFormatFunction() {
        super(
                "df",
                R.string.function_dateformat_title,
                R.string.function_dateformat_desc,
                1, 2);
        addArg(DateFormatFunction.ArgType.TEXT, "format", R.string.function_dateformat_arg_format, false);
        addArg(DateFormatFunction.ArgType.DATE, "date", R.string.function_dateformat_arg_date, true);
        addExample("h:mm", R.string.function_dateformat_example_hmmm);
        addExample("hh:mma", R.string.function_dateformat_example_hhmma);
        // The seconds-based examples are registered only when the environment type reports
        // animations; all other examples are registered unconditionally.
        if (AppUtils.getEnvType().hasAnimations() ) {
            addExample("hh:mm:ssa", R.string.function_dateformat_example_hhmmssa);
        }
        addExample("d MMM yyyy", R.string.function_dateformat_example_dmmmyyyy);
        addExample("dd/MM/yyyy", R.string.function_dateformat_example_ddmmyyyy);
        addRawExample("$df(d)$$tc(ord, df(d))$", R.string.function_dateformat_example_dord);
        addExample("hh", R.string.function_dateformat_example_hh);
        addExample("mm", R.string.function_dateformat_example_mm);
        if (AppUtils.getEnvType().hasAnimations() ) {
            addExample("ss", R.string.function_dateformat_example_ss);
        }
        addExample("dd", R.string.function_dateformat_example_dd);
        addExample("EEEE", R.string.function_dateformat_example_eeee);
        addExample("EEE, a1d", R.string.function_dateformat_example_teee);
        addExample("MMMM", R.string.function_dateformat_example_mmmm);
        addExample("D", R.string.function_dateformat_example_d);
        addExample("w", R.string.function_dateformat_example_w);
        addExample("e", R.string.function_dateformat_example_e);
        addExample("f", R.string.function_dateformat_example_f);

        formatExamples = new MatrixCursor(new String[] {"Format", "Description", "Sample"} );
        addFormatRow("h", "Hour of day (auto 1~12/0~23)");
        addFormatRow("hh", "Hour of day padded (1~12/0~23)");
        addFormatRow("m", "Minute of hour");
        addFormatRow("mm", "Minute of hour zero padded");
        addFormatRow("s", "Second of minute");
        addFormatRow("ss", "Second of minute zero padded");
        addFormatRow("a", "AM/PM marker (hidden in 24h)");
        addFormatRow("k", "Hour of day (auto 0~11/1~24)");
        addFormatRow("kk", "Hour of day padded (0~11/1~24)");
        addFormatRow("dd", "Day of month (number padded)");
        addFormatRow("M", "Month of year (number)");
        addFormatRow("MM", "Month of year (number padded)");
        addFormatRow("MMM", "Month of year (word short)");
        addFormatRow("MMMM", "Month of year (word long)");
        addFormatRow("E", "Day of week (word short)");
        addFormatRow("EEEE", "Day of week (word long)");
        addFormatRow("D", "Day of year (number)");
        addFormatRow("DDD", "Day of year (number padded)");
        addFormatRow("e", "Day of week (number)");
        addFormatRow("f", "ISO day of week (number, 1=Monday)");
        addFormatRow("F", "Week of Month");
        addFormatRow("o", "Days in current month (number 0-31)");
        addFormatRow("d", "Day of month (number)");
        addFormatRow("dd", "Day of month (number padded)");
        addFormatRow("A", "AM/PM marker (always visible)");
        addFormatRow("H", "Hour of day 0-23 (fixed)");
        addFormatRow("S", "Second since epoc (unix time)");
        addFormatRow("Z", "Time zone offset from GMT (in seconds)");
        addFormatRow("z", "Time zone indicator (es PST)");
        addFormatRow("W", "Time (hh:mm) as text");
        addFormatRow("zzzz", "Time zone description (es Pacific Standard Time)");
    }

    private void addFormatRow(String pattern, String description) {
        // The Sample column holds a template expression rather than a formatted value, e.g.
        // pattern MMM becomes $df(MMM)$.
        formatExamples.addRow(new String[] { pattern, description,
                String.format("$df(%s)$", pattern)});
    }


    /**
     * Builds the pattern character by character into a new string that DateTimeFormat can read.
     * Digits are not pattern letters, so Joda prints the computed numbers as they stand. For
     * example, on the sixth day of a 31-day month that begins on a Wednesday, "F/o" becomes
     * "2/31".
     */
    private static String convertPattern(String pattern, KContext ctx, DateTime dt) {
        final boolean is24 = LocaleConfig.Companion.getInstance(ctx.getApplicationContext()).isClock24Hour();
        StringBuilder sb = new StringBuilder(pattern.length());
        boolean insideText = false;
        int len = pattern.length();
        for(int i=0; i<len; i++) {
            char c = pattern.charAt(i);
            // The quote characters are kept so Joda still treats the enclosed text as literal;
            // only the h, a and k rewrites below check insideText, and the other custom letters
            // are replaced inside quotes as well.
            if (c == '\'') {
                insideText = !insideText;
                sb.append(c);
            } else if (!insideText && is24 && c == 'h') {
                sb.append("H");
            } else if (!insideText && is24 && c == 'a') {
                // Do Nothing
            } else if (!insideText && !is24 && c == 'k') {
                // In 12 hour mode k becomes Joda's K, the 0-11 hour of the half day.
                sb.append("K");
            } else if (c == 'A') {
                // A always yields Joda's AM/PM marker, even in 24 hour mode where a lowercase a is
                // dropped.
                sb.append('a');
            } else if (c == 'e') {
                // Joda numbers Monday 1 through Sunday 7; the configured offset is added before
                // the modulo, so with offset 0 Sunday gives 0 and Monday gives 1.
                sb.append((dt.dayOfWeek().get() +
                        LocaleConfig.Companion.getInstance(ctx.getApplicationContext()).getFirstWeekdayOffset()) % 7);
            } else if (c == 'f') {
                sb.append(dt.dayOfWeek().get());
            } else if (c == 'W') {
                // The time in words is wrapped in quotes so Joda prints it literally instead of
                // reading its letters as pattern symbols.
                sb.append('\'');
                sb.append(LocalizedText.jodaTimeToText(LocaleConfig.Companion.getInstance(ctx.getApplicationContext()).getLocale().getLanguage(), dt));
                sb.append('\'');
            } else if (c == 'F') {
                // Week of month counted from Monday, with the weekday of the first day shifting
                // the count: if the month starts on a Wednesday (3), day 5 gives 1 + (4 + 2) / 7 =
                // 1, and day 6, a Monday, gives 1 + (5 + 2) / 7 = 2.
                sb.append(1 + (dt.getDayOfMonth() - 1 + dt.withDayOfMonth(1).getDayOfWeek() - 1) / 7);
            } else if (c == 'o') {
                // Number of days in dt's month, e.g. 29 for February in a leap year.
                sb.append(dt.dayOfMonth().getMaximumValue());
            } else if (c == 'S') {
                // Replaces Joda's own S (fraction of second) with whole seconds since the epoch;
                // the integer division drops the milliseconds.
                sb.append(dt.getMillis() / 1000);
            } else if (c == 'Z') {
                // The offset is taken at the formatted instant. It
                // comes in milliseconds, so an offset of one hour east becomes 3600.
                sb.append(dt.getZone().getOffset(dt) / 1000);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the formatted string. The result is an empty string when the date argument is an
     * empty string or when the converted pattern is empty. A pattern that is not a String raises
     * FunctionException.
     */
    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {

        final Object pattern = it.next();
        DateTime dt;

        if (!(pattern instanceof String)) {
            throw new FunctionException("Invalid pattern");
        }

        if (it.hasNext()) {
            Object date = it.next();
            // A String date that passes the StringUtils.isEmpty check returns "" before parseDateArgument is
            // reached. Without a date argument the context's current time is used.
            if ((date instanceof String) && StringUtils.isEmpty((String)date)) {
                return "";
            }
            dt = parseDate(date, state);
        } else {
            dt = state.getContext().getNow();
        }

        // Only one flag is added, for the finest unit found: hh:mma adds TICK_MINUTE, EEE, a1d
        // adds TICK_HOUR and dd/MM/yyyy adds none. Letters inside quoted text count too.
        if (state.hasSource()) {
            // Update frequency depends on the smallest unit in the pattern
            String strPattern = (String)pattern;
            // The test ignores case, so both ss and the epoch letter S cause a tick every second.
            if (strPattern.toLowerCase().indexOf('s') >= 0 ) {
                state.addUpdateFlags(UpdateFlags.TICK_SECOND);
            } else if (strPattern.indexOf('m') >= 0 || strPattern.indexOf('W') >= 0 ) {
                state.addUpdateFlags(UpdateFlags.TICK_MINUTE);
            } else if (strPattern.toLowerCase().indexOf('h') >= 0 ||
                    strPattern.toLowerCase().indexOf('k') >= 0 ||
                    strPattern.toLowerCase().indexOf('a') >= 0) {
                state.addUpdateFlags(UpdateFlags.TICK_HOUR);
            }
        }

        // dt is passed so the custom letters are computed from the same instant that is formatted.
        String sdfPattern = convertPattern((String)pattern, state.getContext(), dt);
        // In 24 hour mode a pattern of only a converts to an empty string, and this check keeps
        // empty patterns away from DateTimeFormat.forPattern.
        if (sdfPattern.length() > 0) {
            Locale locale = LocaleConfig.Companion.getInstance(state.getAndroidContext()).getLocale();
            return dt.toString(DateTimeFormat.forPattern(sdfPattern).withLocale(locale));
        } else {
            return "";
        }

    }

    @Override
    public int getRequiredVersion() {
        return 2;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_df;
    }

    @Override
    public MatrixCursor getCursor() {
        return formatExamples;
    }


}
