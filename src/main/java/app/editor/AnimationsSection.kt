package app.editor

import com.google.gson.JsonArray
import org.lansaza.lib.R
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
val AnimationsSection: ModuleSpec = ModuleSpec.Builder.moduleSection("animations") {
    // Shares the "internal" prefix with the core section, so its key must not clash with the core
    // internal_ keys.
    setPrefix("internal")
    setTitleRes(R.string.editor_common_animation)
    setDescription("AnimationRListPrefFragment")
    setIconRes(R.drawable.ic_animations)
    // Shown only for modules whose hasAnimation() returns true.
    setEditorVisibilityFilter { it.hasAnimation() }
    setWeightProvider { ModuleSectionWeight.LOWER }
    setAdvanced(true)
    setSettings(
        listOf(
            ModuleSetting.Builder.moduleSetting("internal_animations") {
                type = ModuleSettingType.INTERNAL_ANIMATION_LIST
                defaultValue = JsonArray()
            }
        )
    )
}
