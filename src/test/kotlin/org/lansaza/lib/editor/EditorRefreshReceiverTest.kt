/*
 * Checks which broadcasts reach an EditorRefreshReceiver's callback. The receiver is registered on
 * the Robolectric application, broadcasts are sent, and the main looper is idled before each
 * count. Package and storage events each add one to the counter, while the refresh action with
 * update flags leaves it at 2.
 */
package org.lansaza.lib.editor

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorRefreshReceiverTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun packageAndStorageEventsRefreshTheEditorButRefreshActionOnlyPublishesFlags() {
        var refreshed = 0
        val receiver = EditorRefreshReceiver { refreshed++ }
        receiver.register(context)

        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.icons")))
        context.sendBroadcast(Intent("org.lansaza.action.SD_CONTENT_CHANGED"))
        // Broadcasts are delivered on the main looper, so without this idle the counter would
        // still read 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, refreshed)

        // The refresh action goes to the content loader, not to the listener
        context.sendBroadcast(Intent("org.lansaza.actions.REFRESH").putExtra("org.lansaza.extra.UPDATE_FLAGS", 1L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, refreshed)

        receiver.unregister(context)
    }
}
