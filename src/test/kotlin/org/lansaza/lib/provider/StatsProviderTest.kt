/*
 * Tests BatterySampleReader against a StatsProvider that is registered with Robolectric before
 * each test, so reads and writes go through the content resolver. One test records samples from
 * battery intents and checks that an unchanged state is not stored again. The other inserts rows
 * with chosen times, then queries them by time and by plug state.
 */
package org.lansaza.lib.provider

import android.content.ContentValues
import android.content.Intent
import android.os.BatteryManager
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StatsProviderTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registering under the contract's authority routes the resolver's battery uri to this
        // provider; without it the inserts and queries have no provider to reach.
        Robolectric.setupContentProvider(StatsProvider::class.java, StatsContract.getAuthority(context))
    }

    /**
     * Builds the battery-changed intent that recordIfChanged reads: status, level and plug type.
     */
    private fun batteryIntent(level: Int, plugged: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
        .putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)

    /**
     * Writes a row directly; the _id value comes back as the sample's time.
     */
    private fun insert(time: Long, level: Int, plugged: Int) {
        context.contentResolver.insert(
            StatsContract.BatteryUri.getBatteryUri(context, null),
            ContentValues().apply {
                put("_id", time)
                put("battery_status", BatteryManager.BATTERY_STATUS_DISCHARGING)
                put("battery_level", level)
                put("battery_plugged", plugged)
                put("battery_temp", 0)
                put("battery_volt", 0)
            })
    }

    @Test
    fun recordsChangedSamplesOnly() {
        assertNull(BatterySampleReader.getSampleAt(context, null))
        assertTrue(BatterySampleReader.recordIfChanged(context, batteryIntent(55, 1)))
        // A level of 55 with getPercentage(100) is expected to give 55.
        assertEquals(55, BatterySampleReader.getSampleAt(context, null)!!.getPercentage(100))
        // the same state again is not stored
        assertFalse(BatterySampleReader.recordIfChanged(context, batteryIntent(55, 1)))
        // A null intent records nothing.
        assertFalse(BatterySampleReader.recordIfChanged(context, null))
    }

    @Test
    fun answersSampleBeforeTimeAndPreviousPlugState() {
        insert(1000, 50, 1)
        insert(2000, 60, 0)
        insert(3000, 55, 0)
        assertEquals(3000, BatterySampleReader.getSampleAt(context, null)!!.time)
        // Asked for 2500, the reader returns the sample at 2000, not the later one at 3000.
        assertEquals(2000, BatterySampleReader.getSampleAt(context, DateTime(2500))!!.time)
        // latest is unplugged: the previous state is the latest plugged sample
        val previous = BatterySampleReader.getLastStateSample(context)!!
        // Only the row at 1000 was inserted with a plugged value of 1.
        assertEquals(1000, previous.time)
        assertTrue(previous.isPlugged)
    }
}
