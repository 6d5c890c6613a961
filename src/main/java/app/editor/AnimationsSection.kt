/*
 * Defines the "animations" module section: an advanced editor section with LOWER weight, offered
 * only for modules whose hasAnimation() is true. It holds one internal animation-list setting,
 * keyed "internal_animations", whose default is an empty JSON array.
 */
package app.editor

import com.google.gson.JsonArray
import org.lansaza.lib.R
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
val AnimationsSection: ModuleSpec = ModuleSpec.Builder.create("animations") {
    prefix = "internal"
    titleRes = R.string.editor_common_animation
    description = "AnimationRListPrefFragment"
    iconRes = R.drawable.ic_animations
    // Modules for which hasAnimation() returns false are filtered out, so the editor does not
    // offer this section for them.
    editorVisibilityFilter = { it.hasAnimation() }
    weightProvider = { ModuleSectionWeight.LOWER }
    isAdvanced = true
    settings =
        listOf(
            ModuleSetting.ModuleSettingBuilder.build("internal_animations") {
                type = ModuleSettingType.INTERNAL_ANIMATION_LIST
                defaultValue = JsonArray()
            }
        )
}
