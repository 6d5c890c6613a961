/*
 * Tests the battery broker from a battery broadcast through to formula text and stored samples.
 * Each test registers StatsProvider, sends an ACTION_BATTERY_CHANGED intent through BrokerManager
 * and evaluates bi() formulas in a TestKContext. The time-to-full tests first set the shadow
 * BatteryManager's charging flag and charge estimate. BrokerManager is destroyed before and after
 * each test so that no broker from another test is reused.
 */
package org.lansaza.lib.brokers

import android.content.Intent
import android.os.BatteryManager
import org.junit.After
import org.junit.Before
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.TestKContext
import org.lansaza.waitUntil
import org.lansaza.lib.provider.BatterySampleReader
import org.lansaza.lib.provider.StatsContract
import org.lansaza.lib.provider.StatsProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BatteryBrokerTest {

    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = BrokerManager.destroy()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun batteryBroadcastReachesTheFormulaAndTheSamples() {
        Robolectric.setupContentProvider(StatsProvider::class.java, StatsContract.getAuthority(context))
        // Level 42 on a scale of 100. The temperature extra of 315 appears in the formula as 31.5,
        // so it is in tenths of a degree.
        val intent = Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 42)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
        val kContext = TestKContext(context)
        BrokerManager.getInstance(context).dispatchIntent(intent)
        // Evaluated straight after the dispatch with no wait, so the test expects the broker's
        // values to be readable at once; the charging status gives charging as 1.
        assertEquals("42 1 31.5", ExpressionTemplate(kContext).setTemplate("\$bi(level)\$ \$bi(charging)\$ \$bi(tempc)\$").evaluate())
        // the broker's pipeline stores the sample in StatsProvider
        waitUntil("the stored sample") { BatterySampleReader.getSampleAt(context, null) != null }
        // getPercentage(100) on the stored sample gives back 42, the broadcast's level on its
        // scale of 100.
        assertEquals(42, BatterySampleReader.getSampleAt(context, null)!!.getPercentage(100))
    }

    @Test
    fun timeToFullWhileChargingIsThePlatformEstimate() {
        Robolectric.setupContentProvider(StatsProvider::class.java, StatsContract.getAuthority(context))
        shadowOf(context.getSystemService(BatteryManager::class.java)).apply {
            setIsCharging(true)
            // Two hours in milliseconds: 2 * 3600_000 = 7,200,000.
            setChargeTimeRemaining(2 * 3600_000L)
        }
        BrokerManager.getInstance(context).dispatchIntent(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 60)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        // The expected clock time is taken both before and after the evaluation, so the test still
        // passes if the minute changes while the formula runs.
        val before = DateTime().plusHours(2).toString("HH:mm")
        // df formats the time from bi(fullempty) as hours and minutes, which is compared with now
        // plus the two-hour estimate.
        val text = TestKContext(context).eval("\$df(HH:mm, bi(fullempty))\$")
        assertTrue(text, text == before || text == DateTime().plusHours(2).toString("HH:mm"))
    }

    @Test
    fun timeToFullWithoutAPlatformEstimateIsNotNow() {
        Robolectric.setupContentProvider(StatsProvider::class.java, StatsContract.getAuthority(context))
        shadowOf(context.getSystemService(BatteryManager::class.java)).apply {
            setIsCharging(true)
            // what the platform gives when it cannot estimate
            setChargeTimeRemaining(-1)
        }
        BrokerManager.getInstance(context).dispatchIntent(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 60)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        // Waits for the stored sample before reading, so the formula is evaluated only after the
        // broadcast has been taken in.
        waitUntil("the stored sample") { BatterySampleReader.getSampleAt(context, null) != null }
        val now = DateTime().toString("HH:mm")
        // When the estimate is -1, the time to full must not be the current minute. The test
        // checks only that it differs from now, not what it is.
        assertNotEquals(now, TestKContext(context).eval("\$df(HH:mm, bi(fullempty))\$"))
    }
}
