package org.lansaza.lib.tasker

import android.content.Context
import androidx.annotation.WorkerThread
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.presetmanager.BaseKContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule

/**
 * Loads a preset file into the space of a widget id (-1: the app's own space) off the calling
 * thread: the preset is read from its file and saved as that space's config, which stores the
 * archive name and broadcasts the reload the space listens for.
 */
class PresetLoadTask(context: Context, private val widgetId: Int) {

    private val context: Context = context.applicationContext

    fun execute(file: KFile) {
        Thread { load(file) }.start()
    }

    @WorkerThread
    private fun load(file: KFile) {
        try {
            // The preset's files are read from the cache, so the archive is unpacked there first
            KFileCache.get(context).preload(context, file)
            val space = SpaceContext(context, widgetId)
            val loader = ResourceLoader.Builder(context, space.renderState.configItem)
                .withPath(file.uriString)
                .build()
            space.loader = loader
            val preset = Preset(space, loader, file)
            space.preset = preset
            preset.save()
        } catch (e: Exception) {
            AppLog.warningWithThrowable(logTag(), "Unable to load preset ${file.uriString} into $widgetId", e)
        }
    }

    /**
     * The render context of the target space while its preset is loaded and stored.
     */
    private class SpaceContext(context: Context, widgetId: Int) : BaseKContext(context) {
        private val state = KContext.RenderState().also {
            if (widgetId > 0) it.setContentId(widgetId)
        }
        var loader: ResourceLoader? = null
        var preset: Preset? = null

        override fun getEnvironment(): ResourceLoader =
            loader ?: ResourceLoader.Builder(applicationContext, state.configItem).build()

        override fun getRenderState(): KContext.RenderState = state

        override fun getGlobals(): GlobalsContext? = preset?.rootModule

        override fun getModule(id: String?): RenderModule? {
            val root = preset?.rootModule ?: return null
            return if (id == null) root else root.findModuleById(id)
        }

        override fun isQueueing(): Boolean = false

        override fun reset() {}

        override fun adjustForScreen(d: Double): Double =
            d * applicationContext.resources.displayMetrics.density * state.scale
    }
}
