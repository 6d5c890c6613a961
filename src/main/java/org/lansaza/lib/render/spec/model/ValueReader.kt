/*
 * Wraps a RenderModule and forwards typed lookups to it: enums by class and name, and floats and
 * strings by key. ModuleSetting passes it to its visibility, validation and disabled-entry
 * callbacks.
 */
package org.lansaza.lib.render.spec.model

import org.lansaza.lib.render.RenderModule

open class ValueReader(renderModule: RenderModule) {

    val rootModule: RenderModule = renderModule

    private val module: RenderModule = renderModule

    val renderModule: RenderModule
        get() = module

    operator fun <T : Enum<T>> get(enumType: Class<T>, name: String?): T {
        return renderModule.getEnum(enumType, name)
    }

    fun <T : Enum<T>> getEnum(enumType: Class<T>, name: String?): T = get(enumType, name)

    fun getFloat(key: String): Float {
        return renderModule.getFloat(key)
    }

    operator fun get(key: String): String? {
        return renderModule.getString(key)
    }
}
