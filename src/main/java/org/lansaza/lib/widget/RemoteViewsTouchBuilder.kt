/*
 * Builds RemoteViews for a rendered module tree. updateRemoteViews puts a bitmap and a background
 * color into the content layout, and bindTouchAreas overlays one clickable area per touchable
 * module. rebuildTouchCache walks the tree and collects modules with actionable touch events into
 * touchModules. Both bindTouchAreas and getUpdateFlags read that list, so it must be rebuilt first
 * for the current root. Subclasses supply the density used to scale touch bounds and the intents
 * fired on click.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.widget.RemoteViews
import androidx.annotation.LayoutRes
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.createActivityPendingIntent
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.R

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class RemoteViewsTouchBuilder(context: Context) : KContext {

    /**
     * Filled only by rebuildTouchCache; a module is added once per actionable event, so it can
     * appear more than once.
     */
    private val touchModules = mutableListOf<RenderModule>()
    private val context: Context = KContext.wrapContext(context)

    override fun getApplicationContext(): Context {
        return context
    }

    protected abstract fun getDensity(): Float

    protected abstract fun createClickIntent(moduleId: String, forceEditor: Boolean = false): Intent

    protected fun bindTouchAreas(root: RootLayerModule?, views: RemoteViews) {
        // Clears earlier areas so repeated binding doesn't stack them.
        views.removeAllViews(R.id.touch_container)
        // The container click uses the root's intent with forceEditor set; it is set even when
        // root is null, before the early return.
        val intent = createClickIntent(root?.id ?: "", true)
        views.setOnClickPendingIntent(R.id.container, intent.createActivityPendingIntent(getApplicationContext()))
        val rect = Rect()
        val rectf = RectF()
        val canvas = root?.getRootView() ?: return
        // Keeps modules that are not roots, yield a touch rect within the canvas and are visible.
        val touchableModules = touchModules
            .asSequence()
            .filterNot { it is RootLayerModule }
            .mapNotNull { m ->
                if (!m.getTouchRect(rect, rectf, canvas) || !m.isVisible) return@mapNotNull null
                return@mapNotNull m
            }
            .toList()
        touchableModules.forEach { m ->
            m.getTouchRect(rect, rectf, canvas)
            val touchEvents = m.touchEvents
            // If the first touch event is an intent action, its parsed intent is used; otherwise
            // the subclass builds one from the module id.
            val clickIntent = if (touchEvents != null && touchEvents.isNotEmpty() && touchEvents[0]?.isIntent == true) {
                touchEvents[0].parseIntent()
            } else {
                createClickIntent(m.id)
            }
            val touchView = RemoteViews(getApplicationContext().packageName, R.layout.kw_remoteviews_touch_area)
            // The padding insets the touch area to the module's bounds: with canvas width 400,
            // rect left 100, right 300 and density 2, both left and right padding are 50.
            touchView.setViewPadding(
                R.id.touch_padding,
                (rect.left / getDensity()).toInt(),
                (rect.top / getDensity()).toInt(),
                ((canvas.width - rect.right) / getDensity()).toInt(),
                ((canvas.height - rect.bottom) / getDensity()).toInt()
            )
            touchView.setOnClickPendingIntent(R.id.touch_area, clickIntent.createActivityPendingIntent(getApplicationContext()))
            views.addView(R.id.touch_container, touchView)
        }
    }

    fun updateRemoteViews(bitmap: Bitmap, backgroundColor: Int = 0): RemoteViews {
        // A fresh RemoteViews on each call; touch areas are added separately through
        // bindTouchAreas.
        val views = RemoteViews(getApplicationContext().packageName, contentLayoutId)
        views.setInt(R.id.container, "setBackgroundColor", backgroundColor)
        views.setImageViewBitmap(R.id.content, bitmap)
        return views
    }

    /**
     * Subclasses may override this to use another content layout.
     */
    open val contentLayoutId: Int
        @LayoutRes
        get() = R.layout.kw_remoteviews_content_center_crop

    /**
     * Get the updateFlags for a particular module. The updateFlags depends on the module's actions assigned.
     * @param moduleId the ID of the module
     * @return a [UpdateFlags] with the requested update flags
     */
    fun getUpdateFlags(moduleId: String): UpdateFlags {
        // Takes the first cached module with this id, so the cache must come from
        // rebuildTouchCache.
        val module = touchModules.find { it.id == moduleId }
        if (module != null) {
            val flags = UpdateFlags()
            val touchEvents = module.touchEvents ?: return UpdateFlags.PRESET_NONE
            var long = false
            for (event in touchEvents) {
                // dispatch sits on the left of ||, so it runs for every event even after long is
                // true; long records whether any dispatch returned true.
                long = event.dispatch(flags, null, long) || long
            }
            // Flags are returned only if some event reported true and at least one flag was set.
            return if (long && !flags.isEmpty()) flags else UpdateFlags.PRESET_NONE
        } else {
            AppLog.warning(LogTags.getTag(), "Module $moduleId not found in touch cache")
            return UpdateFlags.PRESET_NONE
        }
    }


    protected fun rebuildTouchCache(module: RootLayerModule?) {
        // Clears first so modules from an earlier tree don't linger.
        touchModules.clear()
        collectTouchModules(module)
    }

    private fun collectTouchModules(module: LayerModule?) {
        val touchEvents = module?.touchEvents
        if (module != null && touchEvents != null) {
            for (event in touchEvents) {
                if (event.hasAction()) {
                    // Added once for each event that has an action, not once per module.
                    touchModules.add(module)
                }
            }
        }

        val layerModules = module?.modules
        if (layerModules != null) {
            for (layerModule in layerModules) {
                // Layer modules are walked recursively; other modules have only their own events
                // checked.
                if (layerModule is LayerModule) {
                    collectTouchModules(layerModule)
                } else if (layerModule != null) {
                    val moduleTouchEvents = layerModule.touchEvents ?: continue
                    for (event in moduleTouchEvents) {
                        if (event.hasAction()) {
                            touchModules.add(layerModule)
                        }
                    }
                }
            }
        }
    }

}
