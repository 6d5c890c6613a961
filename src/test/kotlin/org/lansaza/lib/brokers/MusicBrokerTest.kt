/*
 * Tests how player state reaches MusicBroker and how NotificationBroker hands out the open intent
 * of a notification. Each test enables NotificationService as a notification listener, makes the
 * SBNService binder the result of binding its component, binds CoreService through TestKContext
 * and turns the screen off before getting a broker from BrokerManager. Player state then arrives
 * either through direct ISBNService calls or from a media session that NotificationService reads.
 * BrokerManager is destroyed before and after each test.
 */
package org.lansaza.lib.brokers

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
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
import org.lansaza.config.provider.LocalConfigProvider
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

    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = BrokerManager.destroy()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun playerStateSentToSbnServiceReachesTheBroker() {
        // The listener counts as enabled because its flattened component name is written to the
        // secure setting the platform keeps for enabled notification listeners.
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotificationService::class.java).flattenToString())
        // A real SBNService instance is created, so calls on its binder run the service's own code
        // in this process.
        val binder = Robolectric.buildService(SBNService::class.java).create().get().onBind(Intent())
        val component = ComponentName(context, SBNService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
        // With no argument, CoreService binding returns an empty Binder; here it only has to let
        // bindService succeed.
        TestKContext.bindCoreService()
        // screen off: the brokers bind once, without the rebind of a screen-on event
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        // Getting the MUSIC service creates BrokerManager, and with it the broker, within this
        // test.
        val music = BrokerManager.getInstance(context).getService(BrokerType.MUSIC) as MusicBroker
        // Runs the queued main-thread work, including the bindings set up above, before any player
        // state is sent.
        shadowOf(Looper.getMainLooper()).idle()
        // what the notification listener sends for a playing session, in its own argument order
        val sbn = ISBNService.Stub.asInterface(binder)!!
        // The assertions below map these arguments to artist, album and title. They are followed
        // by a duration in milliseconds (180000 is three minutes) and an empty final string.
        sbn.applyMetadata("Band", "Album", "Song", 180000, "")
        // The state is sent as the enum's ordinal, because the interface carries it as an int.
        sbn.applyMediaState(MediaState.PLAYING.ordinal)
        assertEquals("Song", music.trackTitle)
        assertEquals("Band", music.artist)
        assertEquals("Album", music.album)
        assertTrue(music.isPlaying)
    }

    @Test
    fun playingSessionReachesTheBrokerThroughTheNotificationListener() {
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotificationService::class.java).flattenToString())
        // Only this test registers the local config provider, under the package name followed by
        // .config; it is the test that goes through NotificationService.
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
        val binder = Robolectric.buildService(SBNService::class.java).create().get().onBind(Intent())
        val component = ComponentName(context, SBNService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
        TestKContext.bindCoreService()
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        val music = BrokerManager.getInstance(context).getService(BrokerType.MUSIC) as MusicBroker
        // a player's active session, playing a song
        val controller = MediaSession(context, "player").controller
        // The session is given this app's own package name.
        shadowOf(controller).setPackageName(context.packageName)
        shadowOf(controller).setMetadata(MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band")
            .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000).build())
        // Position 0 at normal speed 1f; the isPlaying check depends on the STATE_PLAYING state.
        shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        // Adding the controller to the shadow MediaSessionManager makes it one of the active
        // sessions that the manager reports.
        shadowOf(context.getSystemService(MediaSessionManager::class.java)).addController(controller)
        Robolectric.buildService(NotificationService::class.java).create()
        NotificationService.ensureServiceBound()
        // Unlike the first test, no metadata is sent by hand. Title, artist and the playing state
        // must come from the session above, through the listener and SBNService, to the broker.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Song", music.trackTitle)
        assertEquals("Band", music.artist)
        assertTrue(music.isPlaying)
    }

    @Test
    fun touchOpensTheIntentOfAPostedNotification() {
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotificationService::class.java).flattenToString())
        val binder = Robolectric.buildService(SBNService::class.java).create().get().onBind(Intent())
        val component = ComponentName(context, SBNService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
        TestKContext.bindCoreService()
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        // This test asks for the notification broker instead of the music broker; the setup before
        // it is the same.
        val broker = BrokerManager.getInstance(context).getService(BrokerType.NOTIFICATION) as NotificationBroker
        shadowOf(Looper.getMainLooper()).idle()
        // another app posts a notification that the listener is told about
        val open = PendingIntent.getActivity(context, 0, Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE)
        val listener = Robolectric.buildService(NotificationService::class.java).create().get()
        // Added as an active notification of another package, com.chat, with id 1, and with the
        // PendingIntent as its content intent.
        shadowOf(listener).addActiveNotification("com.chat", 1, Notification.Builder(context, "messages")
            .setContentTitle("Hello").setSmallIcon(android.R.drawable.ic_dialog_info).setContentIntent(open).build())
        // Calls the listener's posted callback directly with the notification that was just added.
        listener.onNotificationPosted(listener.activeNotifications[0])
        // what TouchEvent reads to open the first clearable notification
        assertEquals(open, broker.getOpenIntent(0, false))
    }
}
