/*
 * Tests the live wallpaper engine end to end under Robolectric with native graphics. Presets are
 * written as JSON, an engine is created on a BitmapHolder surface, and the assertions read its
 * pixels. Helpers build preset JSON around the SQUARE module and save it either through
 * TestKContext or through AppPrefs' config output. startWallpaper forces the wallpaper environment
 * and starts the service the wallpaper picker names, then creates its engine and sizes the
 * surface. Brokers are destroyed before and after each test, and each test ends with
 * engine.onDestroy.
 */
package org.lansaza.wallpaper

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.media.audiofx.Visualizer
import android.net.Uri
import android.os.BatteryManager
import android.os.SystemClock
import android.view.MotionEvent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.Spinner
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.config.WallpaperSettings
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KFile
import org.lansaza.lib.KProxyShortcut
import org.lansaza.lib.R
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.editor.ShortcutActivity
import org.lansaza.lib.render.TestKContext
import org.lansaza.lib.visualizer.VisualizerManager
import org.lansaza.storage.FileStorage
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowVisualizer
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The wallpaper engine draws the saved preset of its space, and draws again when a preset is saved
 * or loaded, on new data, global switches, taps, the home screen's scroll and audio samples.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.kvdb.KvTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WpGLServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The brokers are kept for the process: each test's app gets its own. */
    @Before
    @After
    fun freshBrokers() {
        // Unbinding does not report a disconnection on a device.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        // Running both before and after means a failing test still leaves no brokers tied to its
        // application.
        BrokerManager.destroy()
    }

    /** A surface that is a bitmap. */
    private class BitmapHolder : SurfaceHolder {
        /**
         * 200 by 200 to match onSurfaceChanged below. The point (10,10) lies inside a top-left 50
         * px square, and (150,150) lies outside every module.
         */
        val bitmap: Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        /**
         * Each lock returns a new Canvas over the same bitmap, and posting does nothing, so
         * whatever the engine drew stays in bitmap for the assertions.
         */
        override fun lockCanvas() = Canvas(bitmap)
        override fun lockCanvas(dirty: Rect?) = Canvas(bitmap)
        override fun unlockCanvasAndPost(canvas: Canvas) {}
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        @Deprecated("") override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        /**
         * Only canvas locking is backed; a caller asking for the Surface gets null.
         */
        override fun getSurface(): Surface? = null
        override fun getSurfaceFrame() = Rect(0, 0, 200, 200)
    }

    /**
     * Saves a one-module preset in the given colour through TestKContext; the first test expects
     * the engine to draw what this saves.
     */
    private fun save(colour: String) =
        TestKContext(app).load(preset("{}", """{$SQUARE,"paint_color":"$colour"}""")).save()

    /** Stores a preset of these modules (and these globals) as the wallpaper space's config. */
    private fun saveShapes(vararg items: String, globals: String = "{}") {
        // Writes the raw JSON into the config output that AppPrefs opens for a new RenderState,
        // without loading it into a context first.
        org.lansaza.lib.AppPrefs.getInstance(app).openConfigOutput(org.lansaza.lib.KContext.RenderState())
            .use { it.write(preset(globals, *items).toByteArray()) }
    }

    /**
     * Items are joined with commas into viewgroup_items, and globals is pasted as-is as
     * globals_list, for example "{}" for none.
     */
    private fun preset(globals: String, vararg items: String) =
        """{"preset_info":{"version":15,"title":"Wall"},"preset_root":{"internal_type":"RootLayerModule",
        "globals_list":$globals,"viewgroup_items":[${items.joinToString(",")}]}}"""

    /** The engine of the service the wallpaper picker names, started on a surface as the system does. */
    private fun startWallpaper(): Pair<WallpaperService.Engine, BitmapHolder> {
        // The app runs as a wallpaper (AppUtils.init, from the package name); saving in a test context reset it.
        org.lansaza.lib.AppUtils::class.java.getDeclaredField("envType").apply { isAccessible = true }
            .set(null, org.lansaza.lib.KEnvType.WALLPAPER)
        // The picker is opened only to read back the component it names, so the test starts the
        // same service the system would.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WallpaperSettings.openWallpaperPicker(activity, 1) {}
        val component = shadowOf(activity).nextStartedActivityForResult.intent
            .getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<WallpaperService>
        // create() runs the service's onCreate before onCreateEngine. The engine then gets
        // onCreate and onSurfaceChanged in the system's order before any pixel is read.
        val engine = Robolectric.buildService(type).create().get().onCreateEngine()
        val holder = BitmapHolder()
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, 0, 200, 200)
        return engine to holder
    }

    @Test
    fun engineDrawsTheSavedPresetAndRedrawsOnSave() {
        // The config provider is registered under the package's ".config" authority before the
        // first save.
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, app.packageName + ".config")
        save("#FFFF0000")
        val service = Robolectric.buildService(WpGLService::class.java).create().get()
        val engine = service.onCreateEngine()
        val holder = BitmapHolder()
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, 0, 200, 200)
        // The 50 px square anchored top-left covers (10,10); (150,150) is background and is
        // expected to be black.
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))
        assertEquals(Color.BLACK, holder.bitmap.getPixel(150, 150))

        save("#FF00FF00")
        // Idling the main looper lets the save's update reach the engine before the pixel is read
        // again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.GREEN, holder.bitmap.getPixel(10, 10))
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun pickerOpensThisServiceWhoseEngineDrawsTheSpacePresetInTheWallpaperEnv() {
        // What the settings row "set wallpaper" sends: the system chooser preselecting this app's service.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WallpaperSettings.openWallpaperPicker(activity, 1) {}
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        val component = chooser.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!
        // The system binds it through the wallpaper service action the manifest declares.
        val bound = app.packageManager.queryIntentServices(Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.packageName), 0)
        // Exactly one service of this package answers the wallpaper interface, and it must be the
        // component the chooser names.
        assertEquals(listOf(component.className), bound.map { it.serviceInfo.name })

        save("#FFFF0000")
        val (engine, holder) = startWallpaper()
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))
        assertEquals(Color.BLACK, holder.bitmap.getPixel(150, 150))
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun batteryBroadcastAndGlobalSwitchRedrawTheWallpaper() {
        // A square green above half charge, and one to its right in the colour of the global "fg".
        saveShapes(
            """{$SQUARE,"internal_toggles":{"paint_color":10},
            "internal_formulas":{"paint_color":"${'$'}if(bi(level) > 50, #FF00FF00, #FFFF0000)${'$'}"}}""",
            """{$SQUARE,"position_padding_left":100,"internal_toggles":{"paint_color":100},"internal_globals":{"paint_color":"fg"}}""",
            globals = """{"fg":{"type":"COLOR","value":"#FFFF0000","index":0}}"""
        )
        // The first square's colour comes from the formula on bi(level), and the second square,
        // padded 100 px right, takes the global "fg".
        val (engine, holder) = startWallpaper()
        fun battery(level: Int) = app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100))

        // Level 77 of scale 100 is above 50, so the formula gives green; 42 is below, giving red.
        // The other extras complete a charging broadcast.
        battery(77)
        waitUntil("the green square") { holder.bitmap.getPixel(10, 10) == Color.GREEN }
        battery(42)
        waitUntil("the red square") { holder.bitmap.getPixel(10, 10) == Color.RED }

        // A link of the app's own scheme switches the global through the shortcut proxy.
        assertEquals(Color.RED, holder.bitmap.getPixel(110, 10))
        // The URI sets global fg to "#ff0000ff" (%23 is an escaped "#"), which is expected to
        // redraw the second square blue.
        Robolectric.buildActivity(KProxyShortcut::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.data_uri_scheme) + "://global/fg/%23ff0000ff"))).create()
        waitUntil("the blue square") { holder.bitmap.getPixel(110, 10) == Color.BLUE }
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun tapOnAModuleRunsItsTouchAction() {
        saveShapes(
            """{$SQUARE,"internal_toggles":{"paint_color":10},
            "internal_formulas":{"paint_color":"${'$'}if(gv(on) = 1, #FF00FF00, #FFFF0000)${'$'}"},
            "internal_events":[{"type":"SINGLE_TAP","action":"SWITCH_GLOBAL","switch":"on"}]}""",
            globals = """{"on":{"type":"SWITCH","value":0,"index":0}}"""
        )
        val (engine, holder) = startWallpaper()
        // The switch global starts at 0, so the formula gives red.
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))

        val down = SystemClock.uptimeMillis()
        // DOWN and then UP 50 ms later at the same point inside the square make a single tap.
        engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        engine.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // A single tap is confirmed once no second tap follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Once the tap is confirmed, SWITCH_GLOBAL flips "on" to 1 and the formula turns green.
        assertEquals(Color.GREEN, holder.bitmap.getPixel(10, 10))
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun homeScreenScrollMovesAScrollAnimation() {
        saveShapes("""{$SQUARE,"paint_color":"#FFFF0000","internal_animations":[{"type":"SCROLL","action":"SCROLL"}]}""")
        val (engine, holder) = startWallpaper()
        // Three home screens, on the middle one: the module rests where it is placed.
        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0)
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))
        // At offset 0 the scroll animation shifts the square 100 px right: (10,10) becomes
        // background and (110,10) falls inside it.
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0)
        assertEquals(Color.BLACK, holder.bitmap.getPixel(10, 10))
        assertEquals(Color.RED, holder.bitmap.getPixel(110, 10))
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun periodicRefreshIsScheduledInTheWallpapersProcessNotTheEditors() {
        // Robolectric runs the app in its main process, where the editor screens are.
        assertTrue(BuildEnv.isEditor(app))
        // The system starts the wallpaper in the process the manifest names for it, with its own brokers.
        val process = app.packageManager.getServiceInfo(ComponentName(app, WpGLService::class.java), 0).processName
        // Naming the wallpaper's process turns BuildEnv.isEditor false. The brokers are then
        // destroyed, so new ones are built for this process.
        ShadowApplication.setProcessName(process)
        assertFalse(BuildEnv.isEditor(app))
        BrokerManager.destroy()

        saveShapes("""{$SQUARE,"internal_toggles":{"shape_width":10},"internal_formulas":{"shape_width":"${'$'}bi(level)${'$'}"}}""")
        val (engine, _) = startWallpaper()
        val workManager = WorkManager.getInstance(app)
        // The unique work "NetworkUpdate" is polled through WorkManager until the wallpaper
        // process has enqueued it.
        waitUntil("the periodic refresh") { workManager.getWorkInfosForUniqueWork("NetworkUpdate").get().isNotEmpty() }
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun loadPresetShortcutLoadsThePresetIntoTheWallpaperSpace() {
        save("#FFFF0000")
        val (engine, holder) = startWallpaper()
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))
        // A green preset in the app's storage
        val space = PresetSpace(PresetVariant.wallpaper, 0)
        // A zip with a single preset.json entry is written as a .klwp archive in the wallpaper
        // space's file storage.
        val file = FileStorage.create(space).resolveFile(app, "wallpapers/green.klwp", true)
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write(preset("{}", """{$SQUARE,"paint_color":"#FF00FF00"}""").toByteArray())
            zip.closeEntry()
        }
        // The KFile URI addresses that archive inside the wallpaper space; it is handed back below
        // as the loader's PRESET_URI.
        val uri = KFile.KFileBuilder().setSpace(space).setArchive("wallpapers/green.klwp").build().uriString

        // The launcher's create-shortcut: "Load preset", the preset picked in the loader, saved.
        val shortcuts = Robolectric.buildActivity(ShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        // Index 1 of the action spinner must stay the load-preset entry for the pick_preset button
        // to be used.
        shortcuts.findViewById<Spinner>(R.id.edit_action).setSelection(1)
        shortcuts.findViewById<android.view.View>(R.id.pick_preset).performClick()
        // Answers the activity that pick_preset started, as if the archive had been chosen there.
        shadowOf(shortcuts).receiveResult(shadowOf(shortcuts).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("kustom.extra.PRESET_URI", uri))
        shadowOf(shortcuts).clickMenuItem(R.id.action_save)
        // The shortcut intent is what the launcher would store and fire later.
        val shortcut = shadowOf(shortcuts).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!

        // The launcher fires it; only the wallpaper runs.
        Robolectric.buildActivity(KProxyShortcut::class.java, shortcut).create()
        waitUntil("the green preset") { holder.bitmap.getPixel(10, 10) == Color.GREEN }
        engine.onDestroy()
    }

    @Test
    @Config(application = WpApp::class)
    fun presetAndGlobalBroadcastsAreTakenFromThisAppOnly() {
        save("#FFFF0000")
        val (engine, _) = startWallpaper()
        // The shortcut proxy and the preset send these from this app; other apps are not heard.
        val takers = shadowOf(app).registeredReceivers.filter { r ->
            r.broadcastReceiver is org.lansaza.lib.UpdateReceiver &&
                r.intentFilter.actionsIterator().asSequence().any { it.startsWith(org.lansaza.lib.UpdateReceiver.ACTION_SWITCH_GLOBAL) }
        }
        assertTrue(takers.isNotEmpty())
        // Every such registration must carry RECEIVER_NOT_EXPORTED, so broadcasts from other apps
        // are not delivered to it.
        assertTrue(takers.all { it.flags and androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED != 0 })
        engine.onDestroy()
    }

    /** The device's audio capture sizes and rate, which Robolectric's Visualizer leaves out. */
    @Implements(Visualizer::class)
    class CapturingVisualizer : ShadowVisualizer() {
        companion object {
            /**
             * Static shadows, so every Visualizer in the test reports a capture size range of 128
             * to 1024 and a maximum rate of 20000.
             */
            @JvmStatic @Implementation fun getCaptureSizeRange() = intArrayOf(128, 1024)
            @JvmStatic @Implementation fun getMaxCaptureRate() = 20000
        }
    }

    @Test
    @Config(application = WpApp::class, shadows = [CapturingVisualizer::class])
    fun withRecordAudioGrantedTheRenderStateGetsVisualizerSamples() {
        // The permission is granted before the engine starts, because the test expects a
        // Visualizer to exist once the engine starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A bar that the loudness moves right by up to half the surface
        saveShapes("""{$SQUARE,"paint_color":"#FFFF0000","internal_animations":[{"type":"VISUALIZER","action":"SCROLL","speed":50}]}""")
        val (engine, holder) = startWallpaper()
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))

        // VisualizerManager's private static "visualizer" field is read by reflection; it must be
        // set by the time the engine has started.
        val visualizer = VisualizerManager::class.java.getDeclaredField("visualizer").apply { isAccessible = true }
            .get(null) as Visualizer
        val shadow = Shadow.extract<ShadowVisualizer>(visualizer)
        shadow.setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getFft(fft: ByteArray): Int {
                // Every FFT byte is 100, a loud sample, which with speed 50 is expected to move
                // the bar 100 px right.
                fft.fill(100)
                return Visualizer.SUCCESS
            }
        })
        // The pixels are read right after the capture without waiting, so the sample must be drawn
        // before triggerDataCapture returns. (10,10) turns black and (110,10) red.
        shadow.triggerDataCapture()
        assertEquals(Color.BLACK, holder.bitmap.getPixel(10, 10))
        assertEquals(Color.RED, holder.bitmap.getPixel(110, 10))
        engine.onDestroy()
    }

    companion object {
        /**
         * A 50 by 50 rectangle anchored top-left, written without braces so callers wrap it in
         * {...} and can add keys.
         */
        private const val SQUARE =
            "\"internal_type\":\"ShapeModule\",\"shape_type\":\"RECT\",\"shape_width\":50,\"shape_height\":50,\"position_anchor\":\"TOPLEFT\""
    }
}
