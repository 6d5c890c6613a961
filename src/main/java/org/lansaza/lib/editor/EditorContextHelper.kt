package org.lansaza.lib.editor

import android.annotation.SuppressLint
import android.content.Context
import org.lansaza.lib.KContext
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.presetmanager.BaseKContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule

/**
 * The editor's KContext: holds the preset being edited, its resource location and the render
 * state of the space it is edited for. One instance per process, shared by the editor screens and
 * PresetEditor.
 */
class EditorContextHelper private constructor(context: Context) : BaseKContext(context) {

    private val renderInfo = KContext.RenderState()
    private var location: ResourceLoader? = null

    /**
     * Blank until PresetEditor loads one.
     */
    var preset: Preset = Preset(this)

    var isPreviewRotate: Boolean = false
        private set

    fun setLocation(location: ResourceLoader?) {
        this.location = location
    }

    fun setPreviewRotate(rotate: Boolean) {
        isPreviewRotate = rotate
    }

    override fun getEnvironment(): ResourceLoader {
        return location ?: ResourceLoader.Builder(getApplicationContext(), renderInfo.configItem).build()
    }

    override fun getRenderState(): KContext.RenderState = renderInfo

    override fun getGlobals(): GlobalsContext? = preset.rootModule

    /**
     * A null id gives the root module.
     */
    override fun getModule(id: String?): RenderModule? {
        val root = preset.rootModule ?: return null
        return if (id == null) root else root.findModuleById(id)
    }

    override fun isQueueing(): Boolean = true

    override fun reset() {}

    override fun adjustForScreen(d: Double): Double {
        return d * getApplicationContext().resources.displayMetrics.density * renderInfo.scale
    }

    companion object {
        @SuppressLint("StaticFieldLeak") // only the application context is held
        private var instance: EditorContextHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): EditorContextHelper {
            return instance ?: EditorContextHelper(context.applicationContext).also { instance = it }
        }
    }
}
