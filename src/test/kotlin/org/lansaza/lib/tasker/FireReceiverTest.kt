package org.lansaza.lib.tasker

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
class FireReceiverTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun pluginBundleSetsATaskerVariable() {
        val service = Robolectric.buildService(CoreService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), service.onBind(Intent()))
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        val fire = Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.createVariableBundle(context, "count", "7"))
        FireReceiver().onReceive(context, fire)
        assertEquals("7", TestKContext(context).eval("\$br(tasker, count)\$"))
        // a bundle of another action is ignored
        FireReceiver().onReceive(context, Intent("other").putExtras(fire))
        assertEquals("7", TestKContext(context).eval("\$br(tasker, count)\$"))
    }
}
