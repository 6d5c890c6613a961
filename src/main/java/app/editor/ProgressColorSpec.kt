package app.editor

import org.lansaza.lib.options.PaintMode
import org.lansaza.lib.options.ProgressColorMode
import org.lansaza.lib.render.ProgressModule
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.TextEditorOptions
import org.lansaza.lib.R as AppStrings
/**
 * Applies to both SeriesModule and ProgressModule. Its setting keys use the "color" prefix and
 * share this prefix with the section.
 */
val colorSection: ModuleSpec = ModuleSpec.Builder.build("progress_color") {

    setPrefix("color")
    setTitleRes(AppStrings.string.editor_settings_color)
    setDescription("ProgressColorPrefFragment")
    setIconRes(AppStrings.drawable.ic_progress_color)
    setEditorVisibilityFilter { module -> module is SeriesModule || module is ProgressModule }
    setWeightProvider { _ -> ModuleSectionWeight.NORMAL }
    setSettings(
        listOf(
            ModuleSetting.Builder.build("color_color") { colorModeSetting() },
            ModuleSetting.Builder.build("color_fgcolor") { fgColorSetting() },
            ModuleSetting.Builder.build("color_bgcolor") { colorBgSetting() },
            ModuleSetting.Builder.build("color_tcolor") { colorTrackSetting() },
            ModuleSetting.Builder.build("color_mcolor") { gradientSetting() },
            ModuleSetting.Builder.build("color_mode") { paintModeSetting() })
    )
}

/**
 * Defaults to FLAT. This option's value under "color_color" controls whether the foreground, track
 * and gradient settings are shown.
 */
private fun ModuleSetting.Builder.colorModeSetting() {
    setNameRes(AppStrings.string.editor_settings_progress_mode)
    setType(ModuleSettingType.OPTION)
    setIconRes(AppStrings.drawable.ic_color_mode)
    setDefaultValue(ProgressColorMode.FLAT)
}

private fun ModuleSetting.Builder.paintModeSetting() {
    setNameRes(AppStrings.string.editor_settings_paint_mode)
    setType(ModuleSettingType.OPTION)
    setIconRes(AppStrings.drawable.ic_filter)
    setDefaultValue(PaintMode.NORMAL)
}

private fun ModuleSetting.Builder.fgColorSetting() {
    setType(ModuleSettingType.COLOR)
    setNameRes(AppStrings.string.editor_settings_paint_fgcolor)
    setIconRes(AppStrings.drawable.ic_fg_color)
    setDefaultResolver { module -> module.presetStyle.defaultModuleTextColor }
    // The key must match the "color_color" setting. If it is renamed, this lookup reads a
    // different value.
    setVisibleResolver { reader -> reader.getEnum(ProgressColorMode::class.java, "color_color").hasFGColor() }
}

private fun ModuleSetting.Builder.colorBgSetting() {
    setType(ModuleSettingType.COLOR)
    setNameRes(AppStrings.string.editor_settings_paint_bgcolor)
    setIconRes(AppStrings.drawable.ic_bg_color)
    // This has no visibility resolver, so it shows in every color mode.
    setDefaultResolver { module -> module.presetStyle.defaultModuleBgColor }
}

private fun ModuleSetting.Builder.colorTrackSetting() {
    setNameRes(AppStrings.string.editor_settings_paint_gcolor)
    setType(ModuleSettingType.COLOR)
    setIconRes(AppStrings.drawable.ic_gradient_color)
    // A fixed default is used here, unlike the foreground and background colors, which come from
    // the preset style.
    setDefaultValue("#FF777777")
    setVisibleResolver { reader -> reader.getEnum(ProgressColorMode::class.java, "color_color").hasGradientColor() }
}

private fun ModuleSetting.Builder.gradientSetting() {
    setNameRes(AppStrings.string.editor_settings_paint_mcolor)
    setType(ModuleSettingType.COLOR_GRADIENT)
    // The list holds four comma-separated colors and starts and ends on the same one.
    setDefaultValue("#0000FF,#FF0000,#00FF00,#0000FF")
    setIconRes(AppStrings.drawable.ic_colors)
    setEditorOptions { gradientModeTip() }
    // Shown only when the color mode reports multi-color support.
    setVisibleResolver { reader -> reader.getEnum(ProgressColorMode::class.java, "color_color").hasMultiColor() }
}

private fun TextEditorOptions.Builder.gradientModeTip() {
    setEditorTextTipRes(AppStrings.string.editor_settings_paint_mcolor_tip)
}
