/*
 * Evaluates a formula of sun, season and moon functions for a fixed noon in Milan. It runs through
 * a TestKContext whose location is swapped for a manual one, and compares sunrise and sunset to
 * published times within three minutes.
 */
package org.lansaza.lib.location

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AstroDataTest {

    @Test
    fun sunMoonAndSeasonOfADayInMilan() {
        val milan = LocationData(false).apply { setManual(45.46, 9.19, "Europe/Rome") }
        val kContext = object : TestKContext(RuntimeEnvironment.getApplication()) {
            override fun getLocation() = milan
        }
        // the day before the full moon of 22 June 2024; published sunrise 05:34, sunset 21:15
        kContext.date = DateTime(2024, 6, 21, 12, 0, DateTimeZone.forID("Europe/Rome"))
        val (sunrise, sunset, season, illumination) =
            kContext.eval("\$df(HH:mm, ai(sunrise))\$ \$df(HH:mm, ai(sunset))\$ \$ai(seasonc)\$ \$ai(mill)\$").split(" ")
        // Turns HH:mm into minutes after midnight, e.g. 05:34 gives 5*60+34 = 334, so the deltas
        // below are in minutes.
        fun minutes(hhmm: String) = hhmm.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        assertEquals(5 * 60 + 34.0, minutes(sunrise).toDouble(), 3.0)
        assertEquals(21 * 60 + 15.0, minutes(sunset).toDouble(), 3.0)
        assertEquals("SUMMER", season)
        // The illumination string doubles as the failure message; a day before full moon must read
        // at least 95.
        assertTrue(illumination, illumination.toInt() >= 95)
    }
}
