/*
 * Describes a render module's settings section and builds it through a small DSL. Builder.create
 * runs the init block on a fresh Builder. build then checks each setting and stores them in a
 * keyed map held by a read-only ModuleSpec. For a given RenderModule, callers ask the spec whether
 * the section is visible or editable and what weight orders it. They also ask which settings
 * apply, narrowed first by each setting's support for the module and then by its visibility
 * against a ValueReader.
 */
package org.lansaza.lib.render.spec.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import okhttp3.internal.toImmutableMap
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.render.RenderModule

/**
 * Object which hold module settings spec, in the prefered order of display
 */
class ModuleSpec private constructor(
    val id: String,
    val prefix: String,
    @StringRes val titleRes: Int,
    @Deprecated("This is used in master branch for compatibility")
    val description: String?,
    @DrawableRes val iconRes: Int? = null,
    private val visibilityFilter: ((RenderModule) -> Boolean)? = null,
    private val editorVisibilityFilter: ((RenderModule) -> Boolean)? = null,
    private val weightProvider: ((RenderModule?) -> ModuleSectionWeight?)? = null,
    val isAdvanced: Boolean = false,
    private val settingsMap: Map<String, ModuleSetting<*>>
) {

    /**
     * Values of the map filled by build in list order; unlike getModuleSettings, this includes
     * settings the current module may not support.
     */
    val settings: Collection<ModuleSetting<*>>
        get() = settingsMap.values

    /**
     * Only id counts, so two specs with the same id but different settings or filters are equal
     * and collapse to one entry in sets or map keys.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as? ModuleSpec)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "${ModuleSpec::class.java.simpleName} (id=$id, prefix=$prefix)"
    }

    /**
     * A titleRes of 0, the Builder default, means no title and returns an empty string instead of
     * a resource lookup.
     */
    fun getTitle(context: Context): String {
        return if (titleRes != 0) {
            context.getString(titleRes)
        } else {
            ""
        }
    }

    /**
     * A provider result wins; if the provider is absent or returns null, prefix "internal" gives
     * INTERNAL and any other prefix, including empty, gives NORMAL.
     */
    fun getWeight(module: RenderModule? = null): ModuleSectionWeight {
        return weightProvider?.invoke(module) ?: when (prefix) {
            "internal" -> ModuleSectionWeight.INTERNAL
            else -> ModuleSectionWeight.NORMAL
        }
    }

    /**
     * A missing filter means visible for every module; isEditable follows the same rule.
     */
    fun isVisible(renderModule: RenderModule): Boolean =
        visibilityFilter == null || visibilityFilter.invoke(renderModule)

    fun isEditable(renderModule: RenderModule): Boolean =
        editorVisibilityFilter == null || editorVisibilityFilter.invoke(renderModule)

    fun getModuleSettings(renderModule: RenderModule): Collection<ModuleSetting<*>> =
        settingsMap.values.filter { it.isSupported(renderModule) }

    /**
     * Visibility is checked only on settings that already pass isSupported for this module.
     */
    fun getVisibleSettings(
        renderModule: RenderModule,
        valueReader: ValueReader
    ): Collection<ModuleSetting<*>> =
        getModuleSettings(renderModule).filter { it.isVisible(valueReader) }

    class Builder private constructor(
        val id: String,
        var prefix: String = "",
        @StringRes var titleRes: Int = 0,
        @Deprecated("This is used in master branch for compatibility")
        var description: String? = null,
        @DrawableRes var iconRes: Int? = null,
        var visibilityFilter: ((RenderModule) -> Boolean)? = null,
        var editorVisibilityFilter: ((RenderModule) -> Boolean)? = null,
        var weightProvider: ((RenderModule?) -> ModuleSectionWeight?)? = null,
        var isAdvanced: Boolean = false,
        var settings: List<ModuleSetting<*>> = listOf()
    ) {

        /**
         * Throws IllegalArgumentException on a duplicate key, or on a key not starting with prefix
         * when prefix.nullIfBlank() gives a value; e.g. prefix "video" accepts "video_fps" and
         * rejects "audio_rate".
         */
        fun build(): ModuleSpec {
            val settingsMap = mutableMapOf<String, ModuleSetting<*>>()
            settings.forEach { setting ->
                require(!settingsMap.containsKey(setting.key)) {
                    "Setting with key ${setting.key} already present!"
                }
                prefix.nullIfBlank()?.let { prefix ->
                    require(setting.key.startsWith(prefix)) {
                        "Setting with key: ${setting.key} does not start with prefix: $prefix"
                    }
                }
                settingsMap[setting.key] = setting
            }
            return ModuleSpec(
                id,
                prefix,
                titleRes,
                description,
                iconRes,
                visibilityFilter,
                editorVisibilityFilter,
                weightProvider,
                isAdvanced,
                settingsMap.toImmutableMap()
            )
        }

        companion object {
            /**
             * The only way to get a Builder, since its constructor is private; init sets the vars
             * before build validates them.
             */
            fun create(id: String, init: Builder.() -> Unit): ModuleSpec {
                val builder = Builder(id)
                builder.init()
                return builder.build()
            }
        }
    }
}
