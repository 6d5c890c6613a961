/*
 * Checks that the app's fitness broker reports steps, distance and duration from records held in
 * HealthConnectStandIn, reached through a FitnessService bound under Robolectric. brokerOver wires
 * the parts in this order: insert the records, build the service and give it a client over them,
 * register the service's binder for the bind intent, then get the broker from BrokerManager and
 * idle the main looper. The first reads miss the service's cache and start a background fetch, so
 * the tests poll with waitUntil until a nonzero value arrives. tearDown destroys BrokerManager so
 * each test binds afresh.
 */
package org.lansaza.feature.fitness

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Length
import healthconnect.HealthConnectStandIn
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.TestKContext
import org.lansaza.lib.services.FitnessService
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.wallpaper.WpApp::class)
class FitnessBrokerTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = BrokerManager.destroy()

    /** The app's fitness broker, bound to a FitnessService that reads Health Connect holding the records. */
    private fun brokerOver(records: List<Record>): FitnessBroker {
        val healthConnect = HealthConnectStandIn()
        runBlocking { healthConnect.insertRecords(records) }
        val service = Robolectric.buildService(FitnessService::class.java).create().get()
        // The client is set before the binder is handed out, so every request from the broker is
        // answered from the inserted records.
        service.fitnessClient = healthConnect.fitnessClient(context)
        // Binding to the FitnessService intent returns this service's own binder, so no real
        // service start is involved.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(Intent(context, FitnessService::class.java),
            ComponentName(context, FitnessService::class.java), service.onBind(Intent()))
        val broker = BrokerManager.getInstance(context).getService(BrokerType.FITNESS) as FitnessBroker
        // Runs the pending bind callbacks on the main looper before the broker is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return broker
    }

    @Test
    fun brokerReadsStepsAndDistanceOfTheHealthConnectRecords() {
        val start = Instant.parse("2026-03-01T08:00:00Z")
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        val broker = brokerOver(listOf(
            StepsRecord(start, null, start.plusSeconds(600), null, 1200, Metadata.manualEntry()),
            StepsRecord(start.plusSeconds(3600), null, start.plusSeconds(4200), null, 800, Metadata.manualEntry()),
            DistanceRecord(start, null, start.plusSeconds(600), null, Length.meters(950.7), Metadata.manualEntry()),
            // outside the range asked for
            StepsRecord(start.minusSeconds(7200), null, start.minusSeconds(6600), null, 5000, Metadata.manualEntry()),
        ))

        // The window runs two hours from start. Both step records from start fall inside it, 1200
        // + 800 = 2000, while the 5000-step record ends before the window begins.
        val from = start.toEpochMilli()
        val to = start.plusSeconds(7200).toEpochMilli()
        // The service answers from its cache and fetches a missing range in the background.
        broker.getSteps(from, to, null, Int.MIN_VALUE)
        // The distance assertion below does not poll, so it relies on this fetch having finished
        // by the time the steps arrive.
        broker.getDistance(from, to, null, Int.MIN_VALUE)
        var steps = 0L
        // Repeats the read until the background fetch has put a nonzero step count in the cache.
        waitUntil("the fetched steps") { steps = broker.getSteps(from, to, null, Int.MIN_VALUE); steps != 0L }
        assertEquals(2000L, steps)
        // 950.7 metres is reported as 950, a whole number with the fraction dropped.
        assertEquals(950L, broker.getDistance(from, to, null, Int.MIN_VALUE))
    }

    @Test
    fun fitnessFormulasAndBrokerGiveDistanceAndDurationByTheirNames() {
        val start = Instant.parse("2026-03-01T08:00:00Z")
        val broker = brokerOver(listOf(
            DistanceRecord(start, null, start.plusSeconds(600), null, Length.meters(950.7), Metadata.manualEntry()),
        ))

        // the formulas' default range: the day of the context's time, 00:00 to 23:59
        val kContext = TestKContext(context).apply { date = DateTime(start.toEpochMilli(), DateTimeZone.UTC) }
        var distance = "0"
        // $fd(dist)$ is evaluated again and again; the first evaluation starts the fetch and a
        // later one sees its result.
        waitUntil("the fetched distance") { distance = kContext.eval("\$fd(dist)\$"); distance != "0" }
        assertEquals("950", distance)
        // 86340 seconds is 23 h 59 min, the span from 00:00 to 23:59 of the context's UTC day.
        assertEquals("86340", kContext.eval("\$fd(time)\$"))
        val from = Instant.parse("2026-03-01T00:00:00Z").toEpochMilli()
        // The same day range read directly from the broker gives the same numbers as the formulas
        // above.
        assertEquals(950L, broker.getDistance(from, from + 86340_000, null, Int.MIN_VALUE))
        assertEquals(86340L, broker.getDuration(from, from + 86340_000, null, Int.MIN_VALUE))
    }
}
