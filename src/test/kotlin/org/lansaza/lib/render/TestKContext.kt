package org.lansaza.lib.render

import android.content.Context
import org.lansaza.lib.KContext
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.WindowContextHolder
import org.lansaza.lib.presetmanager.BaseKContext

/**
 * Render context of the render tests: a fixed size, density 1, and the loaded preset's globals.
 */
class TestKContext(context: Context, width: Int = 200, height: Int = 200) : BaseKContext(fresh(context)) {
    private val state = KContext.RenderState().apply { setSize(width, height) }
    var preset: Preset? = null

    fun load(json: String): Preset = Preset(this, json).also {
        preset = it
        it.rootModule.update(org.lansaza.lib.UpdateFlags.PRESET_ALL)
        it.rootModule.refreshLayout()
    }

    override fun getEnvironment(): ResourceLoader =
        ResourceLoader.Builder(applicationContext, state.configItem).build()

    override fun getRenderState(): KContext.RenderState = state

    override fun getGlobals(): GlobalsContext? = preset?.rootModule

    override fun getModule(id: String?): RenderModule? {
        val root = preset?.rootModule ?: return null
        return if (id == null) root else root.findModulesByType(RenderModule::class.java).firstOrNull { it.id == id }
    }

    override fun isQueueing(): Boolean = false

    /** A live render, like the wallpaper: flows check their triggers. */
    override fun isEditor(): Boolean = false

    override fun reset() {}

    override fun adjustForScreen(d: Double): Double = d

    companion object {
        /** The window context is kept for the process; each test has its own application. */
        private fun fresh(context: Context): Context {
            WindowContextHolder::class.java.getDeclaredField("windowContext").apply { isAccessible = true }
                .set(WindowContextHolder, null)
            // An earlier test may have started the app, which sets the environment for the process.
            org.lansaza.lib.AppUtils::class.java.getDeclaredField("envType").apply { isAccessible = true }
                .set(null, org.lansaza.lib.KEnvType.UNKNOWN)
            return context
        }
    }
}
