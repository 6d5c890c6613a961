/*
 * Declares the shortcuts section as a ModuleSpec with a title, icon and LOWEST weight, matched
 * only to RootLayerModule.
 */
package app.editor

import org.lansaza.lib.R
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSpec

val shortcutsSection: ModuleSpec = ModuleSpec.Builder.create("shortcuts") {
    configureShortcutsSection()
}

private fun ModuleSpec.Builder.configureShortcutsSection() {
    prefix = "shortcuts"
    titleRes = R.string.editor_settings_shortcuts
    description = "ShortcutListPrefFragment"
    iconRes = R.drawable.ic_shortcuts
    weightProvider = { ModuleSectionWeight.LOWEST }
    // Unlike the other sections, this one defines no settings list.
    editorVisibilityFilter = { it is RootLayerModule }
}
