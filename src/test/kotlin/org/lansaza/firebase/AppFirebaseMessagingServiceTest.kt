/*
 * Checks that a push message handed to AppFirebaseMessagingService turns each data entry into a
 * remote broker variable that formulas can read. CoreService is built and its binder registered
 * for binding. Then BrokerManager is created and the main looper idled, so the bind completes
 * before the message arrives. A second idle lets the message's effects run before $br(remote, …)$
 * is evaluated.
 */
package org.lansaza.firebase

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.TestKContext
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.services.CoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppFirebaseMessagingServiceTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Destroys the BrokerManager instance so the next test creates and binds a new one.
     */
    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun eachDataEntryOfAPushBecomesAVariable() {
        val core = Robolectric.buildService(CoreService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), core.onBind(Intent()))
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        // the message intent as FCM hands it to the service: reserved keys and the data entries as extras
        val message = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("from", "1234")
            .putExtra("google.message_id", "m1")
            .putExtra("mood", "sunny")
            .putExtra("temp", "21")
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().handleIntent(message)
        shadowOf(Looper.getMainLooper()).idle()
        // Each data entry is read by its key: mood gives sunny and temp gives 21.
        assertEquals("sunny 21", TestKContext(context).eval("\$br(remote, mood)\$ \$br(remote, temp)\$"))
    }
}
