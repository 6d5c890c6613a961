/*
 * Tests DeviceCalendarBroker against a fake calendar provider registered under CalendarContract's
 * authority, with READ_CALENDAR granted. Reads go through ci() formulas or getEvents. A first read
 * only queues a load, so each test polls the broker's private mCache by reflection until it fills,
 * then reads again. BrokerManager is destroyed before and after each test so that every test
 * starts with a new broker and an empty cache.
 */
package org.lansaza.lib.brokers

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import org.joda.time.DateTime
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.calendar.CalendarFilter
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.TestKContext
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceCalendarBrokerTest {

    /** The calendar app's instances of today: one all-day event and one timed event. */
    class Instances : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns the same two rows for today whatever the selection or arguments: Holiday all
         * day, from midnight to the next midnight, and Dentist from 10:00 to 11:00. Columns follow
         * the requested projection. A column not in the row is null, except calendar_displayName,
         * which is Home for both rows.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply {
                val day = DateTime().withTimeAtStartOfDay()
                listOf(
                    mapOf("event_id" to 1L, "begin" to day.millis, "end" to day.plusDays(1).millis, "title" to "Holiday", "allDay" to 1),
                    mapOf("event_id" to 2L, "begin" to day.plusHours(10).millis, "end" to day.plusHours(11).millis, "title" to "Dentist", "allDay" to 0)
                ).forEach { row -> addRow(projection!!.map { row[it] ?: if (it == "calendar_displayName") "Home" else null }) }
            }
        override fun getType(uri: Uri): String? = null
        /**
         * Writes change nothing and return null or zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() = BrokerManager.destroy()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun eventsOfTheDayAreFilteredForTheFormula() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(Instances::class.java, CalendarContract.AUTHORITY)
        val template = ExpressionTemplate(TestKContext(context))
        // Three reads in one template, separated by bars; the expected output pairs them with
        // Holiday, Dentist and 1.
        template.setTemplate("\$ci(title, a0, a0d)\$|\$ci(title, e0, a0d)\$|\$ci(ecount, a0d)\$")
        // the first read queues the load; after the broker's debounce the events arrive on the main thread, in its cache
        template.evaluate()
        // Fetched after the first evaluation, which has already created the broker and queued the
        // load.
        val broker = BrokerManager.getInstance(context).getService(BrokerType.CALENDAR)
        // The map read by reflection is the broker's own cache object, so polling its contents
        // sees the load arrive without another read.
        val cache = DeviceCalendarBroker::class.java.getDeclaredField("mCache").apply { isAccessible = true }.get(broker) as Map<*, *>
        waitUntil("the events in the broker's cache") { cache.isNotEmpty() }
        assertEquals("Holiday|Dentist|1", template.evaluate())
    }

    @Test
    fun aCalendarNameThatIsNoPatternLeavesTheOtherReadsOfTheBatch() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(Instances::class.java, CalendarContract.AUTHORITY)
        val broker = BrokerManager.getInstance(context).getService(BrokerType.CALENDAR) as DeviceCalendarBroker
        // two reads within the debounce go to the broker as one batch
        broker.getEvents(DateTime(), CalendarFilter.NONE, "*Work")
        broker.getEvents(DateTime(), CalendarFilter.NONE, "Home")
        val cache = DeviceCalendarBroker::class.java.getDeclaredField("mCache").apply { isAccessible = true }.get(broker) as Map<*, *>
        // Two cache entries, one for each name filter, show that the whole batch was processed
        // despite the *Work name.
        waitUntil("the batch in the broker's cache") { cache.size == 2 }
        // Home matches both fake rows by their display name; the *Work read returns an empty list
        // and the Home read is unaffected.
        assertEquals(2, broker.getEvents(DateTime(), CalendarFilter.NONE, "Home").size)
        assertEquals(0, broker.getEvents(DateTime(), CalendarFilter.NONE, "*Work").size)
    }
}
