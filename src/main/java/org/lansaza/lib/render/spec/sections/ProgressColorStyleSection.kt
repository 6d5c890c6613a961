package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.R

/**
 * Color settings section for progress modules.
 */
internal val ProgressColorStyleSection: ModuleSection.SectionBuilder.() -> Unit = {
    key = "color"
    title = R.string.editor_settings_color
    fragment = "ProgressColorPrefFragment"
    icon = R.drawable.ic_progress_color
    visibility = ProgressColorSectionVisibility
    availability = ProgressColorSectionAvailability
    settings = listOf(
        ModuleSetting.SettingBuilder.moduleSetting("color_color", ProgressColorModeSetting),
        ModuleSetting.SettingBuilder.moduleSetting("color_fgcolor", ProgressFgColorSetting),
        ModuleSetting.SettingBuilder.moduleSetting("color_bgcolor", ProgressBgColorSetting),
        ModuleSetting.SettingBuilder.moduleSetting("color_tcolor", ProgressTColorSetting),
        ModuleSetting.SettingBuilder.moduleSetting("color_mcolor", ProgressMColorSetting),
        ModuleSetting.SettingBuilder.moduleSetting("color_mode", ProgressPaintModeSetting),
    )
}
