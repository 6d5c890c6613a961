/*
 * Checks that NextAlarmFormatter reads the next alarm clock from AlarmManager. It should return an
 * empty text when none is set, and a weekday-and-time text plus the trigger's exact millis once an
 * alarm clock is set.
 */
package org.lansaza.lib.utils

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NextAlarmFormatterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun nextAlarmClockIsReadAndFormatted() {
        // No alarm set: no text (the alarmon formula reads this as off)
        assertEquals("", NextAlarmFormatter.getNextAlarmText(context))

        // Tomorrow at 07:30 with zero seconds and millis, so the millis compare exactly and the
        // "EE hh:mma" text is a short weekday, then "07:30" and the meridiem marker.
        val trigger = DateTime.now().plusDays(1).withTime(7, 30, 0, 0)
        val show = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .setAlarmClock(AlarmManager.AlarmClockInfo(trigger.millis, show), show)

        assertEquals(trigger.toString(DateTimeFormat.forPattern("EE hh:mma")), NextAlarmFormatter.getNextAlarmText(context))
        assertEquals(trigger.millis, NextAlarmFormatter.getNextAlarm(context).millis)
    }
}
