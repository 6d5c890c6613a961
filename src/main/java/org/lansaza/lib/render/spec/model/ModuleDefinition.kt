package org.lansaza.lib.render.spec.model

import org.lansaza.lib.render.RenderModule

/**
 * The sections (with their settings and defaults) that make up one kind of module.
 */
class ModuleDefinition(val sections: List<ModuleSpec>) {

    /**
     * The setting stored under [key] in any section of [module], or null.
     */
    fun findSetting(module: RenderModule, key: String): ModuleSetting<*>? =
        sections.asSequence().flatMap { it.getModuleSettings(module) }.firstOrNull { it.key == key }
}
