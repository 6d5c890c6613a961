package org.lansaza.lib.render.spec.model

/**
 * Order of a module's sections in the editor, most important first.
 */
enum class ModuleSectionWeight {
    CORE,
    HIGHEST,
    HIGHER,
    HIGH,
    NORMAL,
    LOW,
    LOWER,
    LOWEST,
    INTERNAL
}
