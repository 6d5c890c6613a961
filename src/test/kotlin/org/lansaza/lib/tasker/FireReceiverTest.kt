/*
 * Tests the automation plug-in path. A FIRE_SETTING broadcast carries a bundle made by
 * TaskerBundles or by the EditVarActivity screen and is passed to FireReceiver. Its effect is read
 * back through formulas or through stored preferences. The variable tests first bind the brokers
 * to a CoreService and run the main looper, so the tasker broker can answer $br(tasker, ...)$. The
 * preset test instead makes the service unbindable and waits for the reload broadcast. tearDown
 * destroys the brokers so none outlive a test.
 */
package org.lansaza.lib.tasker

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.R
import org.lansaza.lib.TestKContext
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.editor.tasker.EditVarActivity
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.render.Preset
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.CoreServiceTest
import org.lansaza.storage.FileStorage
import org.lansaza.waitUntil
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
        // Unlike CoreServiceTest.createService, this does not wait for the cache read.
        val service = Robolectric.buildService(CoreService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), service.onBind(Intent()))
        BrokerManager.getInstance(context)
        // Runs the pending binding callbacks so the brokers are connected before the broadcast.
        shadowOf(Looper.getMainLooper()).idle()
        val fire = Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.createVariableBundle(context, "count", "7"))
        FireReceiver().onReceive(context, fire)
        // $br(tasker, count)$ reads the variable count back from the tasker broker.
        assertEquals("7", TestKContext(context).eval("\$br(tasker, count)\$"))
        // a bundle of another action is ignored
        FireReceiver().onReceive(context, Intent("other").putExtras(fire))
        // The value is still 7: the broadcast with the other action neither changed nor cleared
        // it.
        assertEquals("7", TestKContext(context).eval("\$br(tasker, count)\$"))
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun setVariableScreenGivesTheBundleThatFiringSets() {
        // WpApp's start-up work may make the brokers before the service below can be bound: they are made first here
        BrokerManager.getInstance(context)
        // createService waits for the service's cache read before the brokers bind to it.
        val service = CoreServiceTest.createService()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), service.onBind(Intent()))
        // Make them anew, bound to the service. Unbinding does not report a disconnection on a device.
        shadowOf(context).setUnbindServiceCallsOnServiceDisconnected(false)
        BrokerManager.destroy()
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        // What the automation app sends to list and open the plug-in's edit screens.
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
        // single fails unless exactly one EditVarActivity is declared for the edit action.
        val info = context.packageManager.queryIntentActivities(edit, 0).single { it.activityInfo.name == EditVarActivity::class.java.name }
        // Opens the edit screen with the intent the automation app would send, fills in the name
        // and the value, and finishes it. The result is read after finish.
        fun screen(name: String, value: String): Activity {
            val activity = Robolectric.buildActivity(EditVarActivity::class.java, Intent(edit).setClassName(context, info.activityInfo.name)).setup().get()
            activity.findViewById<EditText>(R.id.var_name).setText(name)
            activity.findViewById<EditText>(R.id.var_value).setText(value)
            activity.finish()
            return activity
        }
        // An empty name gives no result: the screen ends cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen("", "7")).resultCode)

        val done = screen("count", "7")
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        val result = shadowOf(done).resultIntent
        // The blurb is the text the automation app shows for the action, and it is built from the
        // variable name.
        assertEquals("Set: count", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))

        // The bundle from the screen goes through the same receiver path as a bundle from
        // TaskerBundles.
        FireReceiver().onReceive(context, Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")))
        // Runs any main-thread work the receiver posted before the variable is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", TestKContext(context).eval("\$br(tasker, count)\$"))
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun pluginBundleLoadsAPresetOfASpaceIntoTheWallpaperSpace() {
        // Binding to CoreService fails in this test, so no broker is connected to it.
        shadowOf(context).declareComponentUnbindable(ComponentName(context, CoreService::class.java))
        val space = PresetSpace(PresetVariant.wallpaper, 0)
        // Writes a preset archive titled Clock at wallpapers/clock.klwp in wallpaper space 0.
        PresetArchives.write(FileStorage.create(space).resolveFile(context, "wallpapers/clock.klwp", true), "Clock")
        // The preset is named by the URI string of that archive in that space.
        val preset = KFile.KFileBuilder().setSpace(space).setArchive("wallpapers/clock.klwp").build().uriString
        FireReceiver().onReceive(context, Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.createPresetBundle(context, preset, 0)))
        // The space reloads on the broadcast that ends the load
        var reload: Intent? = null
        // The load finishes outside onReceive, so the test polls the sent broadcasts.
        waitUntil("the reload broadcast") {
            reload = shadowOf(context).broadcastIntents.firstOrNull { it.action == Preset.ACTION_RELOAD }
            reload != null
        }
        assertEquals("wallpapers/clock.klwp", reload!!.getStringExtra(Preset.EXTRA_PRESET_ARCHIVE))
        // AppPrefs looks up the archive and the config by a RenderState, and a new default one is
        // used here.
        val state = KContext.RenderState()
        assertEquals("wallpapers/clock.klwp", AppPrefs.getInstance(context).getArchive(state))
        val stored = AppPrefs.getInstance(context).openConfigInput(state).use { it.reader().readText() }
        // The stored config contains the string Clock that was written into the archive.
        assertTrue(stored.contains("\"Clock\""))
    }
}
