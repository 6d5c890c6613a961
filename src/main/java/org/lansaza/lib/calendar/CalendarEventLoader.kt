/*
 * Queries the Android calendar Instances provider for event occurrences between a begin and an end
 * time and appends each row to a caller-supplied list as a CalendarEvent. The chainable setters
 * store the limit and time range in fields, and loadInstances reads them when it is called, so
 * they should be set first. The query can be narrowed to the calendars listed in DeviceConfig.
 * Without calendar permission, or when the query throws or yields no cursor, the list is left
 * unchanged.
 */
package org.lansaza.lib.calendar

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import android.provider.CalendarContract
import org.joda.time.DateTime
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.permission.Permission

/**
 * This loads the actual Android calendar events
 */
class CalendarEventLoader(private val context: Context) {

    /**
     * Caps the number of rows by being appended to the sort order as a SQL LIMIT clause.
     */
    private var limit: Int = 100
    /**
     * Range bounds in epoch milliseconds. Both default to 0, so a range should be set before
     * loading.
     */
    private var beginTime: Long = 0
    private var endTime: Long = 0

    fun setLimit(limit: Int): CalendarEventLoader {
        this.limit = limit
        return this
    }

    fun setBeginTime(beginTime: Long): CalendarEventLoader {
        this.beginTime = beginTime
        return this
    }

    fun setEndTime(endTime: Long): CalendarEventLoader {
        this.endTime = endTime
        return this
    }

    /**
     * Adds to result without clearing it, so entries already in the list are kept.
     */
    fun loadInstances(result: MutableList<CalendarEvent>) {
        System.currentTimeMillis()
        // Make sure we have permission
        if (!Permission.CALENDAR.isGranted(context)) {
            return
        }
        val contentResolver = context.contentResolver

        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()

        // The Instances URI takes the begin time and then the end time as path segments, so this
        // order matters.
        ContentUris.appendId(builder, beginTime)
        ContentUris.appendId(builder, endTime)

        val cfg = DeviceConfig.getInstance(context)
        val calendars = cfg.calendarNames

        val selection = StringBuilder()
        // For example, names ["Work", "@id:7"] build ((calendar_displayName = 'Work') OR
        // (calendar_id = '7')). An empty list adds no calendar condition.
        if (!calendars.isEmpty()) {
            selection.append(if (selection.isNotEmpty()) selection.toString() + " AND (" else "(")

            calendars.forEachIndexed { index, calendarName ->
                if (index > 0) {
                    selection.append(" OR ")
                }
                // An entry containing "@id:" matches by calendar id, using the text after the
                // marker. Any other entry matches by display name. sqlEscapeString quotes each
                // value.
                if (calendarName.contains("@id:")) {
                    selection.append("(calendar_id = " + DatabaseUtils.sqlEscapeString(calendarName.substringAfter("@id:")) + ")")
                } else {
                    selection.append("(calendar_displayName = " + DatabaseUtils.sqlEscapeString(calendarName) + ")")
                }
            }

            selection.append(")")
        }

        var c: Cursor? = null
        try {
            c = contentResolver.query(builder.build(), EVENT_PROJECTION, selection.toString(),
                    null, "begin ASC LIMIT " + limit)
        } catch (e: NullPointerException) {
        } catch (e: SQLiteException) {
            // A failed query is logged, c stays null, and nothing is added.
            AppLog.warning(TAG, "Query failed: " + e.message)
        }

        c?.let {
            // Rewinds to before the first row so that the first moveToNext lands on row 0.
            it.moveToPosition(-1)
            while (it.moveToNext()) {
                result.add(CalendarEvent(it))
            }
            it.close()
        }

        DateTime(beginTime)
        DateTime(endTime)
        System.currentTimeMillis()
        result.size
    }

    companion object {

        private val TAG = AppLog.tagFor(CalendarEventLoader::class.java)

        /**
         * Columns fetched for each instance. The CalendarEvent constructor reads the current row
         * of a cursor built with these columns.
         */
        private val EVENT_PROJECTION = arrayOf(
                CalendarContract.Instances.EVENT_ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.TITLE,
                CalendarContract.Instances.ALL_DAY,
                CalendarContract.Instances.EVENT_LOCATION,
                CalendarContract.Instances.DESCRIPTION,
                CalendarContract.Instances.EVENT_COLOR,
                CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                CalendarContract.Instances.CALENDAR_COLOR,
                CalendarContract.Instances.EVENT_TIMEZONE
        )
    }
}
