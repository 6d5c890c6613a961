/*
 * Exercises the notification side under Robolectric. Creating PresetNotifyService with notify mode
 * ALWAYS must put it in the foreground with the presenter's notification. A tap intent carrying a
 * module id must make NotifyClickActivity start the notification editor, and the crash callback
 * must return without throwing. The first two tests bind the core service and register the local
 * config provider before any setting is touched. tearDown destroys the BrokerManager after every
 * test.
 */
package org.lansaza.lib.notify

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.R
import org.lansaza.lib.TestKContext
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.options.NotifyMode
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PresetNotifyServiceTest {

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun serviceGoesForegroundWithTheNotificationOfThePresenter() {
        val context = RuntimeEnvironment.getApplication()
        TestKContext.bindCoreService()
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
        NotificationSettings.getInstance(context).setString(NotificationSettings.NOTIFY_MODE_KEY, NotifyMode.ALWAYS.toString())
        // create() runs only onCreate; the service is neither started nor bound.
        val service = Robolectric.buildService(PresetNotifyService::class.java).create().get()
        // the presenter's queue posts the notification off the main thread
        waitUntil("the foreground notification") { shadowOf(service).lastForegroundNotification != null }
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        // The foreground id must equal the presenter's notificationId, so both refer to the same
        // notification.
        assertEquals(NotifyPresenter.getInstance(context).notificationId, shadowOf(service).lastForegroundNotificationId)
        assertEquals(context.getString(R.string.notification_courtesy_title),
            notification!!.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun touchOnAnInactiveNotificationOpensTheNotificationEditor() {
        val context = RuntimeEnvironment.getApplication()
        TestKContext.bindCoreService()
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
        // the click intent the notification's module carries (NotificationWidget.createClickIntent)
        val click = Intent(context, NotifyClickActivity::class.java)
            .putExtra(NotifyClickActivity.MODULE_ID_EXTRA, "module")
            .putExtra("org.lansaza.extra.notificationId", 1)
        Robolectric.buildActivity(NotifyClickActivity::class.java, click).setup()
        // nextStartedActivity takes the activity started on the application; the notification id
        // extra must pass through unchanged.
        val started = shadowOf(context).nextStartedActivity
        assertEquals("org.lansaza.NOTIFICATION_EDITOR", started.action)
        assertEquals(1, started.getIntExtra("org.lansaza.extra.notificationId", 0))
    }

    @Test
    fun crashCallbackReturnsToTheReporter() {
        val context = RuntimeEnvironment.getApplication()
        // what the crash reporter calls before it ends the process
        NotifyService.CrashHandler().onCrash(context, Thread.currentThread(), RuntimeException("crash"))
    }
}
