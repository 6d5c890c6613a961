/*
 * Defines the "globals" section, offered in the editor only for GlobalsLayerModule instances. It
 * holds a single global-list setting whose default is an empty JSON object.
 */
package app.editor

import com.google.gson.JsonObject
import org.lansaza.lib.R
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
val GlobalsSection: ModuleSpec = ModuleSpec.Builder.create("globals") {
    prefix = "globals"
    titleRes = R.string.editor_settings_layer_globals
    description = "GlobalRListPrefFragment"
    iconRes = R.drawable.ic_global
    editorVisibilityFilter = { it is GlobalsLayerModule }
    // A KomponentModule that is locked gets HIGHEST weight. For any other type, the safe cast
    // yields null, null == true is false, and the weight falls to LOWER.
    weightProvider = { module ->
        if ((module as? KomponentModule)?.isLocked() == true) ModuleSectionWeight.HIGHEST
        else ModuleSectionWeight.LOWER
    }
    isAdvanced = true
    settings =
        listOf(
            ModuleSetting.ModuleSettingBuilder.build("globals_list") {
                type = ModuleSettingType.INTERNAL_GLOBAL_LIST
                defaultValue = JsonObject()
            }
        )
}
