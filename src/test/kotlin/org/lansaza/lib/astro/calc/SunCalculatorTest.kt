/*
 * Checks SunCalculator's event times for one local day and place against expected sunrise and
 * sunset minutes, within two minutes either way. It also checks the order of the twilight events
 * and the polar-day case. Each test builds its input with the day helper, so the zone of the
 * Calendar passed in decides which local day is meant. Results are read in the hour and minute
 * fields of the returned calendars.
 */
package org.lansaza.lib.astro.calc

import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SunCalculatorTest {

    /**
     * Clears every field first so that no seconds, milliseconds or other fields of the current
     * time carry over, then sets ten in the morning in that zone. Months are zero-based as in
     * Calendar, so Calendar.JUNE is 5.
     */
    private fun day(zone: String, year: Int, month: Int, day: Int): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone(zone)).apply {
            clear()
            set(year, month, day, 10, 0, 0)
        }

    /**
     * Minutes since local midnight in the calendar's own zone: 04:43 gives 4 * 60 + 43 = 283.
     */
    private fun minutesOfDay(calendar: Calendar) =
        calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

    @Test
    fun londonSummerSolstice() {
        val times = SunCalculator().calculate(day("Europe/London", 2024, Calendar.JUNE, 21), 51.5074, -0.1278)
        // Published times: sunrise 04:43, sunset 21:21 local summer time
        assertEquals((4 * 60 + 43).toDouble(), minutesOfDay(times.sunriseEvent.start).toDouble(), 2.0)
        assertEquals((21 * 60 + 21).toDouble(), minutesOfDay(times.sunsetEvent.end).toDouble(), 2.0)
        // The expected morning order is dawn, then civil dawn, then sunrise; noon must lie
        // strictly between sunrise and sunset.
        assertTrue(times.civilDawnEvent.start.before(times.sunriseEvent.start))
        assertTrue(times.dawnEvent.start.before(times.civilDawnEvent.start))
        assertTrue(times.noonEvent.start.after(times.sunriseEvent.start) && times.noonEvent.start.before(times.sunsetEvent.end))
    }

    @Test
    fun southernSummerUsesTheLocalDate() {
        // In summer Sydney is UTC+11, so ten in the morning there is still the previous day in
        // UTC. The day-of-month check shows that sunrise is placed on the local day that was
        // passed in.
        val times = SunCalculator().calculate(day("Australia/Sydney", 2024, Calendar.DECEMBER, 21), -33.87, 151.21)
        assertEquals(21, times.sunriseEvent.start.get(Calendar.DAY_OF_MONTH))
        assertEquals((5 * 60 + 41).toDouble(), minutesOfDay(times.sunriseEvent.start).toDouble(), 2.0)
    }

    @Test
    fun noSunsetInPolarDay() {
        // At 69.65° north in midsummer the sun stays up all day, so sunrise start and sunset end
        // are both null.
        val times = SunCalculator().calculate(day("Europe/Oslo", 2024, Calendar.JUNE, 21), 69.65, 18.96)
        assertNull(times.sunriseEvent.start)
        assertNull(times.sunsetEvent.end)
    }
}
