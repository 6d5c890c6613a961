/*
 * Tests that values reaching the brokers through CoreService appear in nc(), br() and ts()
 * formulas. Each test makes a CoreService instance's binder the result of binding its component,
 * creates BrokerManager and idles the main looper. This lets the binding and the queued broadcasts
 * run before a TestKContext evaluates the formula. BrokerManager is destroyed after each test.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.TestKContext
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.CoreServiceTest
import org.lansaza.lib.traffic.TrafficHistory
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTrafficStats
import java.time.Duration
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectivityBrokerTest {

    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun airplaneModeAndAnotherAppsVariableReachTheFormulas() {
        // Airplane mode is written to global settings before anything is created, so the first
        // read finds it on.
        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        val service = Robolectric.buildService(CoreService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), service.onBind(Intent()))
        // Sent before BrokerManager is created; the test relies on idling the looper below to
        // deliver it and to finish the service binding.
        context.sendBroadcast(Intent("org.lansaza.action.SEND_VAR")
            .putExtra("org.lansaza.action.EXT_NAME", "other")
            .putExtra("org.lansaza.action.VAR_NAME", "mood")
            .putExtra("org.lansaza.action.VAR_VALUE", "sunny"))
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        // nc(airplane) gives 1 for the setting. br(other, mood) gives the value that was sent
        // under that extension name and variable name.
        assertEquals("1 sunny", TestKContext(context).eval("\$nc(airplane)\$ \$br(other, mood)\$"))
    }

    @Test
    fun trafficOfTheDayKeptByTheServiceReachesTheFormula() {
        // The service comes from CoreServiceTest's helper, and its binder is what binding the
        // CoreService component returns.
        val service = CoreServiceTest.createService()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), service.onBind(Intent()))
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        // the device has been up for a day; the service samples the counters at each clock tick, once its cache is read
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        // Reads a private Long field of the service's TrafficHistory by reflection; if either
        // field name does not match, the lookup throws.
        fun history(field: String) = TrafficHistory::class.java.getDeclaredField(field).apply { isAccessible = true }
            .get(CoreService::class.java.getDeclaredField("mTrafficHistory").apply { isAccessible = true }.get(service)) as Long
        ShadowTrafficStats.setTotalRxBytes(1000)
        ShadowTrafficStats.setTotalTxBytes(500)
        context.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        // the first sample, then the service's minimum of a second between samples
        waitUntil("the first sample") { history("lastTotalRxBytes") == 1000L }
        // Polls real wall-clock time against the stored lastUpdate, so this wait lasts about a
        // second.
        waitUntil("a second since the first sample") { System.currentTimeMillis() - history("lastUpdate") >= 1000 }
        // Counters rise to 3000 received and 1500 sent. Against the first sample, received grows
        // by 3000 - 1000 = 2000 and the total by (3000 + 1500) - (1000 + 500) = 3000.
        ShadowTrafficStats.setTotalRxBytes(3000)
        ShadowTrafficStats.setTotalTxBytes(1500)
        context.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        shadowOf(Looper.getMainLooper()).idle()
        val kContext = TestKContext(context)
        val traffic = "\$ts(trx, b, r0d)\$ \$ts(tt, b, r0d)\$"
        // Polled because the second sample is taken after this broadcast. The expected text is the
        // received change, then the total change, in bytes.
        waitUntil("the traffic of both samples") { kContext.eval(traffic) == "2000 3000" }
        assertEquals("2000 3000", kContext.eval(traffic))
    }
}
