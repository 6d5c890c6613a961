// Stand-in for the OpenGL wallpaper renderer, which is not part of this tree: the engine draws the preset on a Canvas.
package org.lansaza.wallpaper

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.KContext
import org.lansaza.lib.KGestureAdapter
import org.lansaza.lib.PresetUpdateListener
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.UpdateReceiver
import org.lansaza.lib.presetmanager.BaseKContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.TouchListener
import org.lansaza.lib.visualizer.FftSample
import org.lansaza.lib.visualizer.VisualizerListener
import org.lansaza.lib.visualizer.VisualizerManager

/**
 * Live wallpaper showing the preset of the wallpaper space; it draws again when that preset is
 * saved or loaded, on new data and global switches (UpdateReceiver), taps, the home screen's
 * scroll, visualizer samples and when the surface changes.
 */
class WpGLService : WallpaperService() {

    /**
     * Each call makes a new engine, so each engine holds its own context, preset, receiver and
     * gesture adapter.
     */
    override fun onCreateEngine(): Engine = PresetEngine()

    /**
     * The render context of the wallpaper: its size and space, and the loaded preset.
     */
    private class WallpaperContext(context: Context) : BaseKContext(context) {
        // One render state for the engine's lifetime: the engine callbacks write size, pan offsets
        // and visualizer data into it, and the preset reads them when it draws.
        private val state = KContext.RenderState()
        var preset: Preset? = null

        // Built anew on each call from the render state's current config item.
        override fun getEnvironment(): ResourceLoader =
            ResourceLoader.Builder(applicationContext, state.configItem).build()

        override fun getRenderState(): KContext.RenderState = state

        // Globals and modules stay null until loadPreset has set a preset.
        override fun getGlobals(): GlobalsContext? = preset?.rootModule

        override fun getModule(id: String?): RenderModule? {
            val root = preset?.rootModule ?: return null
            // A null id means the root module; otherwise the first module in the tree with that
            // id, or null.
            return if (id == null) root else root.findModulesByType(RenderModule::class.java).firstOrNull { it.id == id }
        }

        override fun isQueueing(): Boolean = false

        // The live wallpaper is no editor.
        override fun isEditor(): Boolean = false

        override fun reset() {}

        // Scales a size in density-independent units to pixels, times the render state's scale: at
        // density 2 and scale 1, 10 becomes 20.
        override fun adjustForScreen(d: Double): Double =
            d * applicationContext.resources.displayMetrics.density * state.scale
    }

    private inner class PresetEngine : Engine(), PresetUpdateListener, KGestureAdapter.GestureListener,
        VisualizerListener {
        private val kContext = WallpaperContext(this@WpGLService)
        private var holder: SurfaceHolder? = null
        private val updateReceiver = UpdateReceiver(this)
        /**
         * Lazy, so the adapter is built on the first touch.
         */
        private val gestureAdapter by lazy { KGestureAdapter(kContext, this, TouchListener(kContext)) }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // WallpaperService delivers no touch events unless they are enabled here, so
            // onTouchEvent depends on this call.
            setTouchEventsEnabled(true)
            // Started here and stopped in onDestroy, so the receiver lives exactly as long as the
            // engine.
            updateReceiver.start(this@WpGLService)
            loadPreset()
        }

        override fun onDestroy() {
            updateReceiver.stop(this@WpGLService)
            // This engine may have been registered by refreshVisualizer, so it is removed here
            // too.
            VisualizerManager.unregister(this)
            super.onDestroy()
        }

        override fun onTouchEvent(event: MotionEvent) {
            gestureAdapter.handleTouch(event)
        }

        override fun onOffsetsChanged(
            xOffset: Float, yOffset: Float, xOffsetStep: Float, yOffsetStep: Float,
            xPixelOffset: Int, yPixelOffset: Int
        ) {
            // setPanAndStep reports whether the home-screen page changed; that case asks for a
            // screen-offset update instead of a plain offset one.
            val screenChanged = kContext.renderState.setPanAndStep(xOffset, yOffset, xOffsetStep, yOffsetStep)
            drawFrame(if (screenChanged) UpdateFlags.PRESET_SCREEN_OFFSET else UpdateFlags.PRESET_OFFSET)
        }

        override fun onUpdate(flags: Long) {
            // Wraps the raw flag bits in a new UpdateFlags for drawFrame.
            drawFrame(UpdateFlags().addFlags(flags))
        }

        override fun onGlobalChanged(name: String, value: Any) {
            // With no preset loaded the value is not stored, and drawFrame returns at once.
            kContext.preset?.rootModule?.setGlobalValue(name, value)
            drawFrame(UpdateFlags.PRESET_GLOBAL)
        }

        override fun onConfigChanged() {
            drawFrame()
        }

        override fun onPresetLoad(presetUri: String?, widgetId: Int, notificationId: Int, forgetDefault: Boolean) {}

        override fun onIntent(intent: Intent) {}

        override fun onReloadRequested() {
            // Reads the saved preset again, then draws it in full.
            loadPreset()
            drawFrame()
        }

        override fun onGestureResult(res: UpdateFlags) {
            drawFrame(res)
        }

        override fun onAnimationDone() {}

        override fun onGestureFinished() {}

        override fun onVisualizerData(data: FftSample) {
            kContext.renderState.setVisualizer(data)
            drawFrame(UpdateFlags.PRESET_VISUALIZER)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            // Kept so that drawFrame draws on the holder of the latest surface change.
            this.holder = holder
            kContext.renderState.setSize(width, height)
            // The new size is set first, so the layout refresh measures against it.
            kContext.preset?.rootModule?.refreshLayout()
            drawFrame()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                // Capture is re-checked each time the wallpaper shows and dropped when it hides,
                // so no audio is read while it is not seen.
                refreshVisualizer()
                drawFrame()
            } else {
                VisualizerManager.unregister(this)
            }
        }

        /** Audio data is captured only while the preset has a visualizer animation. */
        private fun refreshVisualizer() {
            if (kContext.preset?.updateFlags?.hasFlag(UpdateFlags.VISUALIZER) == true) {
                VisualizerManager.register(this@WpGLService, this)
            } else {
                VisualizerManager.unregister(this)
            }
        }

        private fun loadPreset() {
            // On any failure to open or read the config, a Preset built from the context alone is
            // used, so the engine still has a preset to draw.
            kContext.preset = try {
                AppPrefs.getInstance(this@WpGLService).openConfigInput(kContext.renderState).use {
                    Preset(kContext, it)
                }
            } catch (e: Exception) {
                AppLog.w(TAG, "Unable to open the wallpaper preset", e)
                Preset(kContext)
            }
            // A full update after loading; refreshVisualizer then reads the preset's update flags
            // to decide on audio capture.
            kContext.preset?.rootModule?.update(UpdateFlags.PRESET_ALL)
            refreshVisualizer()
        }

        private fun drawFrame(flags: UpdateFlags = UpdateFlags.PRESET_ALL) {
            // Nothing is drawn until a preset with a root module is loaded.
            val root = kContext.preset?.rootModule ?: return
            root.update(flags)
            root.refreshLayout()
            // Before the first onSurfaceChanged the engine's own surface holder is used.
            val surface = holder ?: surfaceHolder
            // lockCanvas can return null while the surface is not ready; the frame is then
            // skipped.
            val canvas = surface.lockCanvas() ?: return
            try {
                // Cleared to black first, so parts the preset leaves empty do not keep the
                // previous frame.
                canvas.drawColor(Color.BLACK)
                root.drawContent(canvas)
            } finally {
                // Posted in finally so the canvas is unlocked even when drawing throws.
                surface.unlockCanvasAndPost(canvas)
            }
        }
    }

    companion object {
        private val TAG = AppLog.tagFor(WpGLService::class.java)
    }
}
