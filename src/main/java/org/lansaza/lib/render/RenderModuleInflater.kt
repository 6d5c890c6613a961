/*
 * Creates a RenderModule from a type name, optional parent, JSON config and preset info, all set
 * through chained with* calls before inflate. The type comes from the explicit class name, or else
 * from the config's internal_type. Only RootLayerModule receives the preset info. Any failure is
 * logged, reported, and turned into a null result, so callers must handle null. Values stay set
 * between inflate calls.
 */
package org.lansaza.lib.render

import com.google.gson.JsonObject
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.DebugInfoCollector
import org.lansaza.lib.utils.JsonUtils

/**
 * Builder class for constructing and initializing [RenderModule]s
 */
class RenderModuleInflater(private val kContext: KContext) {

    private var className: String? = null
    private var parent: RenderModule? = null
    private var config: JsonObject? = null
    private var info: PresetInfo? = null


    private fun buildModule(): RenderModule {
        // An explicit class name wins: withClassName("TextModule") with a config whose
        // internal_type is "ShapeModule" yields a TextModule.
        var type = className ?: JsonUtils.getString(config, "internal_type")
        // Throws IllegalArgumentException when both sources are missing or empty. inflate catches
        // it.
        require(!(type == null || type.isEmpty())) { "Empty type, config: $config" }

        when (type) {
            "RootLayerModule" -> return RootLayerModule(kContext, parent, config, info)
            "ShapeModule" -> return ShapeModule(kContext, parent, config)
            "CurvedTextModule" -> return CurvedTextModule(kContext, parent, config)
            "OverlapLayerModule" -> return OverlapLayerModule(kContext, parent, config)
            "StackLayerModule" -> return StackLayerModule(kContext, parent, config)
            "TextModule" -> return TextModule(kContext, parent, config)
            "BitmapModule" -> return BitmapModule(kContext, parent, config)
            "MovieModule" -> return MovieModule(kContext, parent, config)
            "SeriesModule" -> return SeriesModule(kContext, parent, config)
            "FontIconModule" -> return FontIconModule(kContext, parent, config)
            "ProgressModule" -> return ProgressModule(kContext, parent, config)
            "KomponentModule" -> return KomponentModule(kContext, parent, config)
            else -> throw RuntimeException("Unknown module type: $type, config: $config")
        }
    }

    /**
     * Returns null for an unknown or missing type and for any exception thrown by a module
     * constructor.
     */
    fun inflate(): RenderModule? {
        try {
            return buildModule()

        } catch (e: Exception) {
            AppLog.warningWithThrowable(this.logTag(), "Instantiating render module", e)
            DebugInfoCollector.reportException(kContext.applicationContext, e)
        }
        return null
    }

    fun withClassName(className: String): RenderModuleInflater {
        this.className = className
        return this
    }

    fun withConfig(config: JsonObject): RenderModuleInflater {
        this.config = config
        return this
    }

    fun withInfo(info: PresetInfo): RenderModuleInflater {
        this.info = info
        return this
    }

    fun withParent(parent: RenderModule?): RenderModuleInflater {
        this.parent = parent
        return this
    }
}
