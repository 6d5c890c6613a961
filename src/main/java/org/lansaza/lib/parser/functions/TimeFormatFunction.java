/*
 * Formats a date or a duration as text for the parser function tf. evaluate turns the first
 * argument into either a DateTime or a millisecond duration and registers how often the result
 * must refresh. With no pattern it hands the value to a cached PrettyTime for a localized relative
 * phrase; with a pattern it runs formatDuration, which splits the pattern into quoted literals and
 * runs of letters and lets appendUnit turn each run into one number of the duration.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.R;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.utils.MathUtils;
import org.ocpsoft.prettytime.PrettyTime;

public class TimeFormatFunction extends DocumentedFunction {

    /**
     * Created on first use and reused across evaluations; getPrettyTime keeps its locale in step
     * with the configured locale.
     */
    private PrettyTime prettyTime;

    public TimeFormatFunction() {
        super("tf", R.string.function_timeformat_title, R.string.function_timeformat_desc, 1, 2);

        addArg(ArgType.DATE, "date", R.string.function_dateformat_arg_date, false);
        addArg(ArgType.TEXT, "format", R.string.function_timeformat_arg_format, true);
        addExample("bi(plugged)", R.string.function_timeformat_example_battery);
        addRawExample("Midnight $tf(0h0m0sa1d)$", R.string.function_timeformat_example_midnight);
        addRawExample("Midnight in $tf(0h0m0sa1d, hh:mm:ss)$", R.string.function_timeformat_example_midnightc);
        addExample("ai(sunset) - ai(sunrise)", R.string.function_timeformat_example_daylength);
        addRawExample("Tonight $tf(ai(sunrise, a1d) - ai(sunset), \"h' hours' and m' minutes'\")$ of darkness",
            R.string.function_timeformat_example_darklength);
        addRawExample("Sunrise in $tf(ai(nsunrise), M)$ minutes", R.string.function_timeformat_example_msunrise);
    }

    /**
     * The locale is looked up on every call, so a changed locale is applied to the cached instance
     * before it formats anything.
     */
    private PrettyTime getPrettyTime(Context ctx) {
        Locale defaultLocale = LocaleConfig.Companion.getInstance(ctx).getLocale();
        if (prettyTime == null) {
            prettyTime = new PrettyTime(defaultLocale);
        } else if (!prettyTime.getLocale().equals(defaultLocale)) {
            prettyTime.setLocale(defaultLocale);
        }
        return prettyTime;
    }

    // Upper case letters append the whole duration in that unit, lower case ones only the remainder
    private static void appendUnit(long value, StringBuilder result, char c, int digit) {
        // For 3,723,000 ms (1 h 2 min 3 s): D gives 0, H gives 1, M gives 62, m gives 2, S gives
        // 3723 and s gives 3; digit is the run length handed to padZeros. There is no lower-case
        // d, so d, ':' and any other character are copied digit times as literals. Negative values
        // give negative parts because Java's division and remainder truncate toward zero.
        switch (c) {
            case 'D':
                result.append(MathUtils.padZeros(value / DateUtils.DAY_IN_MILLIS, digit));
                break;
            case 'H':
                result.append(MathUtils.padZeros(value / DateUtils.HOUR_IN_MILLIS, digit));
                break;
            case 's':
                result.append(MathUtils.padZeros(value % DateUtils.MINUTE_IN_MILLIS / 1000, digit));
                break;
            case 'S':
                result.append(MathUtils.padZeros(value / 1000, digit));
                break;
            case 'm':
                result.append(MathUtils.padZeros(value % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS, digit));
                break;
            case 'M':
                result.append(MathUtils.padZeros(value / DateUtils.MINUTE_IN_MILLIS, digit));
                break;
            case 'h':
                result.append(MathUtils.padZeros(value % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS, digit));
                break;
            default:
                for (int i = 0; i < digit; i++) {
                    result.append(c);
                }
                break;
        }
    }

    // Text between single quotes is copied as is, runs of the same letter are formatted as one unit
    private static String formatDuration(String pattern, long value) {
        // tokenLen and prevCh describe the pending run of identical unquoted characters, which is
        // written only when a different character, a quote or the end of the pattern arrives.
        StringBuilder result = new StringBuilder();
        int tokenLen = 0;
        boolean inQuote = false;
        char prevCh = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // Opening a quote writes any pending run; at a closing quote tokenLen is already 0
            // because quoted characters never extend a run. An unclosed quote copies the rest of
            // the pattern literally, e.g. "h' hours'" with 3,723,000 ms gives "1 hours".
            if (ch == '\'') {
                if (!inQuote && tokenLen > 0) {
                    appendUnit(value, result, prevCh, tokenLen);
                }
                inQuote = !inQuote;
                prevCh = 0;
                tokenLen = 0;
            } else {
                if (inQuote) {
                    result.append(ch);
                } else {
                    // For "hh:mm" this writes run hh with length 2 when ':' arrives, ':' with
                    // length 1 when m arrives, and mm with length 2 after the loop.
                    if (tokenLen != 0 && prevCh != ch) {
                        appendUnit(value, result, prevCh, tokenLen);
                        tokenLen = 1;
                    } else {
                        tokenLen++;
                    }
                    prevCh = ch;
                }
            }
        }

        // The loop never writes the final run, so it is flushed here.
        if (tokenLen > 0) {
            appendUnit(value, result, prevCh, tokenLen);
        }
        return result.toString();
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {
        DateTime now = state.getContext().getNow();
        Object obj = it.next();

        Object patternArg = it.hasNext() ? it.next() : null;
        String pattern = patternArg != null ? patternArg.toString() : null;
        // Refresh is tracked only when a source is attached: a pattern without any s or S, checked
        // in lower case even inside quotes, ticks each minute, while no pattern or one containing
        // s ticks each second, so "h' hours'" ticks every second because of the s in hours.
        if (state.hasSource()){
            if (pattern != null && !pattern.toLowerCase().contains("s")) {
                state.addUpdateFlags(UpdateFlags.TICK_MINUTE);
            } else {
                state.addUpdateFlags(UpdateFlags.TICK_SECOND);
            }
        }

        DateTime aDate = null;
        long diff = 0;
        // Same input rules as parseDateWithBase, except that numbers and numeric text become a
        // duration in milliseconds rather than an instant, so "90" gives 90,000 ms.
        if (obj instanceof DateTime) {
            aDate = ((DateTime) obj).withZone(state.getContext().getNow().getZone());
        } else if (obj instanceof String && !MathUtils.isNumeric((String) obj)) {
            aDate = DateParserFunction.parseDate((String) obj, state.getContext());
        } else if (obj instanceof String) {
            diff = (long) (MathUtils.parseFloatOr((String) obj, 0) * 1000);
        } else if (obj != null && Number.class.isAssignableFrom(obj.getClass())) {
            diff = (long) (MathUtils.toDouble((Number) obj) * 1000);
        } else {
            throw new FunctionException("Invalid date");
        }

        // Without a pattern, a date becomes a PrettyTime phrase relative to now, and a duration is
        // shown as the span to an instant that many milliseconds before now.
        if (pattern == null) {
            if (aDate != null) {
                return getPrettyTime(state.getAndroidContext()).setReference(now.toDate()).format(aDate.toDate());
            } else {
                Date date = new Date(now.getMillis() - diff);
                return getPrettyTime(state.getAndroidContext()).setReference(now.toDate()).formatDuration(date);
            }
        } else {
            // With a pattern, a date becomes its distance from now, positive in the future, so
            // both kinds of input reach formatDuration as milliseconds.
            if (aDate != null) {
                diff = aDate.getMillis() - now.getMillis();
            }
            return formatDuration(pattern, diff);
        }

    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_tf;
    }

}
