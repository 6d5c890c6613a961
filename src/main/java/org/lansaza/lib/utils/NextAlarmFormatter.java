/*
 * Finds when the next alarm clock fires and formats it as a short day-and-time string.
 * getNextAlarm prefers AlarmManager.getNextAlarmClock. When that reports nothing, it parses the
 * next_alarm_formatted system setting against a few day-and-time patterns and places the result in
 * the coming week. The last parsed text and time live in static fields shared by all callers.
 */
package org.lansaza.lib.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.AppLog;

public class NextAlarmFormatter {
    private static final String TAG = AppLog.tagFor(NextAlarmFormatter.class);

    /**
     * Simplified setting text and the time parsed from it; the stored time is reused when it is
     * set and the raw setting equals the stored text.
     */
    private static String cachedAlarmText = "";
    private static DateTime cachedAlarmTime = null;
    /**
     * Example: an alarm at 07:30 on Monday formats as "Mon 07:30AM" under an English default
     * locale.
     */
    private static final DateTimeFormatter alarmFormatter = DateTimeFormat.forPattern("EE hh:mma");

    /**
     * Returns an empty string when there is no alarm or when any step throws.
     */
    public static String getNextAlarmText(Context context) {
        String textTimeVal = "";
        try {
            AbstractInstant dt = getNextAlarm(context);
            if (dt != null) {
                textTimeVal = dt.toString(alarmFormatter);
            }
        } catch (Exception e) {
            e.toString();
        }
        return textTimeVal;
    }

    public static DateTime getNextAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo info = am.getNextAlarmClock();
        if (info != null) {
            // The trigger time is in epoch milliseconds and is converted to the device's default
            // zone.
            return new DateTime(info.getTriggerTime(), DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
        }
        return parseNextAlarmFormatted(context);
    }

    private static DateTime parseNextAlarmFormatted(Context context) {
        String nextAlarmFormatted = Settings.System.getString(context.getContentResolver(), "next_alarm_formatted");
        // A time needs at least one digit, so a missing, empty or digit-free setting gives null.
        if (!hasDigit(nextAlarmFormatted)) {
            return null;
        }

        if (nextAlarmFormatted.equals(cachedAlarmText) && cachedAlarmTime != null) {
            return cachedAlarmTime;
        }

        // Normalizes separators: ':' becomes '.' and commas are dropped, so "Mon, 7:30 AM" becomes
        // "Mon 7.30 AM".
        StringBuilder sb = new StringBuilder();
        for (char ch : nextAlarmFormatted.toCharArray()) {
            if (ch == ':') {
                sb.append('.');
            } else if (ch != ',') {
                sb.append(ch);
            }
        }
        String nextAlarmSimplified = sb.toString();
        boolean is24Format = DateFormat.is24HourFormat(context);
        // The pattern follows the device's 12/24-hour setting, and parsing uses the app's
        // configured locale.
        String format = is24Format ? "EEE H.mm" : "EEE h.mm a";

        Locale locale = LocaleConfig.Companion
                .getInstance(context).getLocale();

        AbstractDateTime dt = null;

        try {
            DateTimeFormatter fmt1 = DateTimeFormat.forPattern(format).withLocale(locale);
            dt = fmt1.parseDateTime(nextAlarmSimplified);

        } catch (IllegalArgumentException e) {
            // Second attempt with the shorter day field and no space before the AM/PM marker, for
            // example "Mon 7.30AM"; if this also fails, dt stays null.
            String format2 = is24Format ? "EE HH.mm" : "EE h.mmaa";
            try {
                DateTimeFormatter fmt2 = DateTimeFormat.forPattern(format2).withLocale(locale);
                dt = fmt2.parseDateTime(nextAlarmSimplified);
            } catch (IllegalArgumentException ex) {
                ex.getMessage();
            }
        }

        // Only day of week, hour and minute come from the parse, and they are laid onto the
        // current date. Example: at Wednesday 10:00, the text "Mon 7.30 AM" sets this week's
        // Monday 07:30, which is past, so one week is added to reach next Monday.
        if (dt != null) {
            MutableDateTime tempDateTime = new MutableDateTime();
            tempDateTime.setDayOfWeek(dt.getDayOfWeek());
            tempDateTime.setHourOfDay(dt.getHourOfDay());
            tempDateTime.setMinuteOfHour(dt.getMinuteOfHour());
            tempDateTime.setSecondOfMinute(0); // reset seconds
            tempDateTime.setMillisOfSecond(0);
            if (tempDateTime.isBefore(new DateTime())) {
                tempDateTime.add(DurationFieldType.weeks(), 1);
            }
            cachedAlarmTime = tempDateTime.toDateTime();
            cachedAlarmText = nextAlarmSimplified;
        }

        // When neither pattern parses, the time cached earlier, or null, is returned.
        return cachedAlarmTime;
    }

    /**
     * True only for non-null, non-empty text containing at least one digit.
     */
    public static boolean hasDigit(String text) {
        return !(text == null || TextUtils.isEmpty(text) || !text.matches(".*\\d.*"));
    }
}
