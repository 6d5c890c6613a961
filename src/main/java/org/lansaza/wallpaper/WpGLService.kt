// Stand-in for the OpenGL wallpaper renderer, which is not part of this tree: the engine draws the preset on a Canvas.
package org.lansaza.wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.KContext
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.presetmanager.BaseKContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule

/**
 * Live wallpaper showing the preset of the wallpaper space; it draws again when that preset is
 * saved (the RELOAD broadcast) and when the surface changes.
 */
class WpGLService : WallpaperService() {

    override fun onCreateEngine(): Engine = PresetEngine()

    /**
     * The render context of the wallpaper: its size and space, and the loaded preset.
     */
    private class WallpaperContext(context: Context) : BaseKContext(context) {
        private val state = KContext.RenderState()
        var preset: Preset? = null

        override fun getEnvironment(): ResourceLoader =
            ResourceLoader.Builder(applicationContext, state.configItem).build()

        override fun getRenderState(): KContext.RenderState = state

        override fun getGlobals(): GlobalsContext? = preset?.rootModule

        override fun getModule(id: String?): RenderModule? {
            val root = preset?.rootModule ?: return null
            return if (id == null) root else root.findModulesByType(RenderModule::class.java).firstOrNull { it.id == id }
        }

        override fun isQueueing(): Boolean = false

        // The live wallpaper is no editor, though it shares the editor's process in this build.
        override fun isEditor(): Boolean = false

        override fun reset() {}

        override fun adjustForScreen(d: Double): Double =
            d * applicationContext.resources.displayMetrics.density * state.scale
    }

    private inner class PresetEngine : Engine() {
        private val kContext = WallpaperContext(this@WpGLService)
        private var holder: SurfaceHolder? = null

        private val reloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadPreset()
                drawFrame()
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            ContextCompat.registerReceiver(
                this@WpGLService, reloadReceiver, IntentFilter(Preset.ACTION_RELOAD),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            loadPreset()
        }

        override fun onDestroy() {
            unregisterReceiver(reloadReceiver)
            super.onDestroy()
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            this.holder = holder
            kContext.renderState.setSize(width, height)
            kContext.preset?.rootModule?.refreshLayout()
            drawFrame()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                drawFrame()
            }
        }

        private fun loadPreset() {
            kContext.preset = try {
                AppPrefs.getInstance(this@WpGLService).openConfigInput(kContext.renderState).use {
                    Preset(kContext, it)
                }
            } catch (e: Exception) {
                AppLog.w(TAG, "Unable to open the wallpaper preset", e)
                Preset(kContext)
            }
            kContext.preset?.rootModule?.update(UpdateFlags.PRESET_ALL)
        }

        private fun drawFrame() {
            val root = kContext.preset?.rootModule ?: return
            root.update(UpdateFlags.PRESET_ALL)
            root.refreshLayout()
            val surface = holder ?: surfaceHolder
            val canvas = surface.lockCanvas() ?: return
            try {
                canvas.drawColor(Color.BLACK)
                root.drawContent(canvas)
            } finally {
                surface.unlockCanvasAndPost(canvas)
            }
        }
    }

    companion object {
        private val TAG = AppLog.tagFor(WpGLService::class.java)
    }
}
