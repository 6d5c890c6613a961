package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.TestKContext
import org.lansaza.lib.music.MediaState
import org.lansaza.lib.music.NotificationService
import org.lansaza.lib.services.ISBNService
import org.lansaza.lib.services.SBNService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MusicBrokerTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = BrokerManager.destroy()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun playerStateSentToSbnServiceReachesTheBroker() {
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotificationService::class.java).flattenToString())
        val binder = Robolectric.buildService(SBNService::class.java).create().get().onBind(Intent())
        val component = ComponentName(context, SBNService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
        TestKContext.bindCoreService()
        // screen off: the brokers bind once, without the rebind of a screen-on event
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        val music = BrokerManager.getInstance(context).getService(BrokerType.MUSIC) as MusicBroker
        shadowOf(Looper.getMainLooper()).idle()
        // what the notification listener sends for a playing session, in its own argument order
        val sbn = ISBNService.Stub.asInterface(binder)!!
        sbn.applyMetadata("Band", "Album", "Song", 180000, "")
        sbn.applyMediaState(MediaState.PLAYING.ordinal)
        assertEquals("Song", music.trackTitle)
        assertEquals("Band", music.artist)
        assertEquals("Album", music.album)
        assertTrue(music.isPlaying)
    }
}
