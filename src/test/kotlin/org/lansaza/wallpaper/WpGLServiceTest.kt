package org.lansaza.wallpaper

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.Surface
import android.view.SurfaceHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WallpaperSettings
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.render.TestKContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The wallpaper engine draws the saved preset of its space, and draws again when a preset is saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.kvdb.KvTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WpGLServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A surface that is a bitmap. */
    private class BitmapHolder : SurfaceHolder {
        val bitmap: Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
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
        override fun getSurface(): Surface? = null
        override fun getSurfaceFrame() = Rect(0, 0, 200, 200)
    }

    private fun save(colour: String) {
        val ctx = TestKContext(app)
        ctx.load(
            """{"preset_info":{"version":15,"title":"Wall"},"preset_root":{"internal_type":"RootLayerModule",
            "viewgroup_items":[{"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,
            "paint_color":"$colour","position_anchor":"TOPLEFT"}]}}"""
        ).save()
    }

    @Test
    fun engineDrawsTheSavedPresetAndRedrawsOnSave() {
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, app.packageName + ".config")
        save("#FFFF0000")
        val service = Robolectric.buildService(WpGLService::class.java).create().get()
        val engine = service.onCreateEngine()
        val holder = BitmapHolder()
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, 0, 200, 200)
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))
        assertEquals(Color.BLACK, holder.bitmap.getPixel(150, 150))

        save("#FF00FF00")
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
        assertEquals(listOf(component.className), bound.map { it.serviceInfo.name })

        save("#FFFF0000")
        // The app runs as a wallpaper (AppUtils.init, from the package name); saving in a test context reset it.
        org.lansaza.lib.AppUtils::class.java.getDeclaredField("envType").apply { isAccessible = true }
            .set(null, org.lansaza.lib.KEnvType.WALLPAPER)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<WallpaperService>
        val engine = Robolectric.buildService(type).create().get().onCreateEngine()
        val holder = BitmapHolder()
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, 0, 200, 200)
        assertEquals(Color.RED, holder.bitmap.getPixel(10, 10))
        assertEquals(Color.BLACK, holder.bitmap.getPixel(150, 150))
        engine.onDestroy()
    }
}
