/*
 * Turns one row of a calendar query cursor into an immutable event value, with its text trimmed
 * and length-capped and its colors forced opaque. The cursor constructor reads columns by the
 * fixed index constants, so the query's projection must list its columns in exactly that order.
 * Times are kept in the event's own zone, and the start and end getters convert them into a zone
 * the caller chooses, shifting all-day events onto local day boundaries. Events sort by start
 * instant, and the two URI getters serialize view intents for the start time or for the event id.
 */
package org.lansaza.lib.calendar;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;

public class CalendarEvent implements Comparable<CalendarEvent> {

    private static final String TAG = AppLog.tagFor(CalendarEvent.class);
    /**
     * Column positions in the query projection; every cursor read below depends on this order.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_BEGIN_INDEX = 1;
    private static final int PROJECTION_END_INDEX = 2;
    private static final int PROJECTION_TITLE_INDEX = 3;
    private static final int PROJECTION_ALLDAY_INDEX = 4;
    private static final int PROJECTION_LOCATION_INDEX = 5;
    private static final int PROJECTION_DESC_INDEX = 6;
    private static final int PROJECTION_COLOR_INDEX = 7;
    private static final int PROJECTION_CALENDAR_INDEX = 8;
    private static final int PROJECTION_CALENDAR_COLOR_INDEX = 9;
    private static final int PROJECTION_TIMEZONE_INDEX = 10;
    /**
     * Longest text, in chars, that sanitizeText keeps for title, location, description and
     * calendar name.
     */
    private static final int MAX_CONTENT_LENGTH = 1024;

    private boolean mAllDay = false;
    private int mColor = 0;
    private int mCalendarColor = 0;
    private long mId = 0;

    private final DateTime mStart, mEnd;
    private final String mTitle;
    private final String mCalendar;
    private final String mLocation;
    private final String mDescription;

    /**
     * Kept at the device default zone unless the cursor row names a parsable zone.
     */
    private DateTimeZone mTimeZone = DateTimeZone.getDefault();

    /**
     * Builds an event with fixed text, id 0 and no colors, starting two hours and ending five
     * hours after construction; each bound calls new DateTime() separately, so the gap can exceed
     * three hours by a few milliseconds.
     */
    protected CalendarEvent() {
        mStart = new DateTime().plusHours(2);
        mEnd = new DateTime().plusHours(5);
        mTitle = "Test Event";
        mCalendar = "Some Calendar";
        mLocation = "A random Location";
        mDescription = "Description of the test event";
    }

    CalendarEvent(Cursor cursor) {
        mId = cursor.getLong(PROJECTION_ID_INDEX);
        // Must be set before the zone is parsed, because the fallback below reads isAllDay().
        mAllDay = cursor.getInt(PROJECTION_ALLDAY_INDEX) == 1;
        String timeZoneStr = cursor.getString(PROJECTION_TIMEZONE_INDEX);
        // An empty or null zone column leaves mTimeZone at the device default.
        if (!TextUtils.isEmpty(timeZoneStr)) {
            try {
                mTimeZone = DateTimeZone.forID(timeZoneStr);
            } catch (Exception e) {
                AppLog.warningWithThrowable(TAG, "Invalid TimeZone " + timeZoneStr, e);
                // If the zone ID cannot be parsed, all-day events fall back to UTC and timed
                // events fall back to the device default.
                mTimeZone = isAllDay() ? DateTimeZone.UTC : DateTimeZone.getDefault();
            }
        }
        long beginTime = cursor.getLong(PROJECTION_BEGIN_INDEX);
        long endTime = cursor.getLong(PROJECTION_END_INDEX);
        // The begin and end columns are epoch milliseconds, so the zone only changes how they are
        // shown, not the instant.
        mStart = new DateTime(beginTime, mTimeZone);
        mEnd = new DateTime(endTime, mTimeZone);
        mTitle = sanitizeText(cursor.getString(PROJECTION_TITLE_INDEX));
        mLocation = sanitizeText(cursor.getString(PROJECTION_LOCATION_INDEX));
        mDescription = sanitizeText(cursor.getString(PROJECTION_DESC_INDEX));
        mCalendar = sanitizeText(cursor.getString(PROJECTION_CALENDAR_INDEX));
        // Setting the top byte forces full alpha, so a stored color of 0x336699 becomes
        // 0xFF336699.
        mColor = cursor.getInt(PROJECTION_COLOR_INDEX) | 0XFF000000;
        mCalendarColor = cursor.getInt(PROJECTION_CALENDAR_COLOR_INDEX) | 0XFF000000;
    }

    /**
     * Maps null to an empty string; otherwise trims the text and cuts it to MAX_CONTENT_LENGTH
     * characters.
     */
    @NonNull
    private String sanitizeText(String src) {
        if (src == null) {
            return "";
        }
        return StringUtils.truncate(src.trim(), MAX_CONTENT_LENGTH);
    }

    /**
     * Returns the offset from UTC, in milliseconds, that the zone has at the date's instant, so
     * daylight saving at that moment is taken into account.
     */
    private int getZoneOffset(DateTime date, DateTimeZone timeZone) {
        long currentDate = date.getMillis();
        return timeZone.getOffset(currentDate);
    }

    /**
     * Orders events by start instant only, so two events starting together compare as equal
     * whatever their titles.
     */
    @Override
    public int compareTo(@NonNull CalendarEvent o) {
        return mStart.compareTo(o.mStart);
    }

    public String getCalendarName() {
        return mCalendar;
    }

    public int getCalendarColor() {
        return mCalendarColor;
    }

    /**
     * Builds the calendar provider URI with "time" and the start millis appended, wraps it in a
     * view intent and returns it as an intent-scheme string that Intent.parseUri can rebuild.
     */
    public String getViewUri() {
        final Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, mStart.getMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        // In the service environment the intent is pinned to an explicit activity component rather
        // than left for the system to resolve.
        if (AppUtils.getEnvType().isService()) {
            intent.setComponent(new ComponentName("com.google.android.calendar", "com.android.calendar.AllInOneActivity"));
        }
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public int getColor() {
        return mColor;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * For all-day events the end is pulled back by the target zone's offset and then by one
     * millisecond. Example: an end of 00:00 UTC shown in UTC+2 is 02:00, minus 7,200,000 ms is
     * 00:00, minus 1 ms is 23:59:59.999 of the previous day, so the event ends on its last day.
     */
    public DateTime getEndTime(DateTimeZone dtz) {
        if (mAllDay) {
            return mEnd.withZone(dtz).minusMillis(getZoneOffset(mEnd, dtz)).minusMillis(1);
        }
        return mEnd.withZone(dtz);
    }

    /**
     * Same as getViewUri but targets the event row by id and pins a different activity in the
     * service environment.
     */
    public String getEventUri() {
        final Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mId);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (AppUtils.getEnvType().isService()) {
            intent.setComponent(new ComponentName("com.google.android.calendar", "com.android.calendar.event.LaunchInfoActivity"));
        }
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public long getId() {
        return mId;
    }

    public String getLocation() {
        return mLocation;
    }

    /**
     * For all-day events the start is shifted by the target zone's offset, so 00:00 UTC shown in
     * UTC+2 becomes 00:00 local rather than 02:00; with a negative offset the subtraction moves
     * the time later instead.
     */
    public DateTime getStartTime(DateTimeZone dtz) {
        if (mAllDay) {
            return mStart.withZone(dtz).minusMillis(getZoneOffset(mStart, dtz));
        }
        return mStart.withZone(dtz);
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    /**
     * Lists the main fields on separate lines after the identity string; id, all-day flag and zone
     * are left out.
     */
    @Override
    public String toString() {
        final String separator = System.getProperty("line.separator");
        return super.toString() + separator +
                this.getClass().getName() + " {" + separator +
                " Start: " + mStart + separator +
                " End: " + mEnd + separator +
                " Title: " + mTitle + separator +
                " Location: " + mLocation + separator +
                " Desc: " + mDescription + separator +
                " Color: " + mColor + separator +
                " Calendar: " + mCalendar + separator +
                " Calendar Color: " + mCalendarColor + separator +
                "}";
    }
}
