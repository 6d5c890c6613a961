/*
 * Checks visualizer sampling in two places. A listener registered with PollingVisualizer receives
 * FftSample values until it is removed, after which the tick subscription becomes disposed. The
 * editor preview's visualizer toggle starts and stops samples in the editor's render state. The
 * second test writes a preset into the wallpaper space's config folder, starts whichever activity
 * resolves the PRESET_EDITOR action, idles the main looper, and clicks the toggle inside the
 * preview fragment.
 */
package org.lansaza.lib.visualizer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import io.reactivex.rxjava3.disposables.Disposable
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.R
import org.lansaza.lib.editor.EditorContextHelper
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PollingVisualizerTest {
    @Test
    fun registeredListenerReceivesSamplesUntilUnregistered() {
        val received = mutableListOf<FftSample>()
        // Samples arrive from the polling timer rather than during register, hence the waitUntil
        // below.
        val listener = VisualizerListener { received.add(it) }
        PollingVisualizer.register(listener)
        try {
            waitUntil("a sample") { received.isNotEmpty() }
            assertTrue("no sample", received.isNotEmpty())
        } finally {
            // Unregistering in finally keeps the shared PollingVisualizer object from feeding this
            // listener into later tests if the wait fails.
            PollingVisualizer.unregister(listener)
        }
        // The count taken right after unregistering must not grow, showing that no sample reaches
        // a removed listener.
        val count = received.size
        // the next tick finds no listener and stops the timer
        val timer = PollingVisualizer::class.java.getDeclaredField("tickSubscription").apply { isAccessible = true }
        waitUntil("the tick after unregistering") { (timer.get(PollingVisualizer) as Disposable).isDisposed }
        assertTrue(received.size == count)
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun editorPreviewVisualizerToggleFeedsTheRenderState() {
        val app = RuntimeEnvironment.getApplication()
        val space = PresetSpace(PresetVariant.wallpaper, 0)
        File(app.getDir("config", Context.MODE_PRIVATE), space.folderName).writeText("""{"preset_info":{"title":"Sunset"},"preset_root":{}}""")
        // The wallpaper backdrop needs WallpaperManager.peekDrawable, which the host cannot run
        EditorPrefs.getInstance(app).setPreviewBg("ALPHA")
        val intent = Intent("org.lansaza.PRESET_EDITOR").setPackage(app.packageName).putExtra("kustom.extra.SPACE_ID", space.toUri().toString())
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
        val editor = Robolectric.buildActivity(type, intent).setup().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        val toggle = editor.supportFragmentManager.findFragmentById(R.id.preview)!!.requireView().findViewById<View>(R.id.toggle_visualizer)
        val state = EditorContextHelper.getInstance(editor).renderState

        toggle.performClick()
        waitUntil("a sample") { state.visualizer != null }
        assertTrue("no sample", state.visualizer != null)
        // The second click is expected to clear the render state's visualizer at once, with no
        // wait.
        toggle.performClick()
        assertNull(state.visualizer)
    }
}
