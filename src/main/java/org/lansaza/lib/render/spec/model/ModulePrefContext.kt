package org.lansaza.lib.render.spec.model

/**
 * Where a preference value lives: a module setting, a global, or a flow.
 */
enum class ModulePrefContext {
    CORE,
    GLOBAL,
    FLOW
}
