package org.lansaza.wallpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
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
}
