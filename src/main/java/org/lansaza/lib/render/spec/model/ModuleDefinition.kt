package org.lansaza.lib.render.spec.model

/**
 * The sections (with their settings and defaults) that make up one kind of module.
 */
class ModuleDefinition(val sections: List<ModuleSpec>)
