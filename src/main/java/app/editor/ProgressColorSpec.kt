/*
 * Defines the progress_color editor section, offered only for SeriesModule and ProgressModule
 * instances at normal weight, with six settings whose keys share the color prefix. Each setting is
 * set up by a private extension on its typed builder. The foreground, track and multi-color
 * entries read the stored color_color value back as a ProgressColorMode to decide whether they are
 * shown, so that key and enum type must stay in step with the mode setting. Foreground and
 * background defaults come from the module's preset style, while the others use fixed defaults.
 */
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
val colorSection: ModuleSpec = ModuleSpec.Builder.create("progress_color") {

    prefix = "color"
    titleRes = AppStrings.string.editor_settings_color
    description = "ProgressColorPrefFragment"
    iconRes = AppStrings.drawable.ic_progress_color
    // Any other module type hides the whole section, so a renderer that should show these colors
    // has to be added to this check.
    editorVisibilityFilter = { module -> module is SeriesModule || module is ProgressModule }
    weightProvider = { _ -> ModuleSectionWeight.NORMAL }
    settings =
        listOf(
            ModuleSetting.ModuleSettingBuilder.build<ProgressColorMode>("color_color") { colorModeSetting() },
            ModuleSetting.ModuleSettingBuilder.build<String>("color_fgcolor") { fgColorSetting() },
            ModuleSetting.ModuleSettingBuilder.build<String>("color_bgcolor") { colorBgSetting() },
            ModuleSetting.ModuleSettingBuilder.build<String>("color_tcolor") { colorTrackSetting() },
            ModuleSetting.ModuleSettingBuilder.build<String>("color_mcolor") { gradientSetting() },
            ModuleSetting.ModuleSettingBuilder.build<PaintMode>("color_mode") { paintModeSetting() })
}

private fun ModuleSetting.ModuleSettingBuilder<ProgressColorMode>.colorModeSetting() {
    nameRes = AppStrings.string.editor_settings_progress_mode
    type = ModuleSettingType.OPTION
    iconRes = AppStrings.drawable.ic_color_mode
    // FLAT is the starting mode, so the dependent color entries begin shown or hidden according to
    // what FLAT returns from its has-methods.
    defaultValue = ProgressColorMode.FLAT
}

private fun ModuleSetting.ModuleSettingBuilder<PaintMode>.paintModeSetting() {
    nameRes = AppStrings.string.editor_settings_paint_mode
    type = ModuleSettingType.OPTION
    iconRes = AppStrings.drawable.ic_filter
    defaultValue = PaintMode.NORMAL
}

private fun ModuleSetting.ModuleSettingBuilder<String>.fgColorSetting() {
    type = ModuleSettingType.COLOR
    nameRes = AppStrings.string.editor_settings_paint_fgcolor
    iconRes = AppStrings.drawable.ic_fg_color
    // No fixed default here: the value comes from the target module's preset style, so different
    // presets give different starting foreground colors.
    defaultResolver = { module -> module.presetStyle.defaultModuleTextColor }
    visibleResolver = { reader -> reader.getEnum(ProgressColorMode::class.java, "color_color").hasFGColor() }
}

private fun ModuleSetting.ModuleSettingBuilder<String>.colorBgSetting() {
    type = ModuleSettingType.COLOR
    nameRes = AppStrings.string.editor_settings_paint_bgcolor
    iconRes = AppStrings.drawable.ic_bg_color
    // Unlike the foreground, track and multi-color entries, no visibleResolver is set here, so
    // this entry's visibility does not depend on the color_color mode.
    defaultResolver = { module -> module.presetStyle.defaultModuleBgColor }
}

private fun ModuleSetting.ModuleSettingBuilder<String>.colorTrackSetting() {
    nameRes = AppStrings.string.editor_settings_paint_gcolor
    type = ModuleSettingType.COLOR
    iconRes = AppStrings.drawable.ic_gradient_color
    defaultValue = "#FF777777"
    visibleResolver = { reader -> reader.getEnum(ProgressColorMode::class.java, "color_color").hasGradientColor() }
}

private fun ModuleSetting.ModuleSettingBuilder<String>.gradientSetting() {
    nameRes = AppStrings.string.editor_settings_paint_mcolor
    type = ModuleSettingType.COLOR_GRADIENT
    // Stored as one comma-separated string of four hex colors, with the first and last equal, to
    // match the COLOR_GRADIENT type set above rather than a single color.
    defaultValue = "#0000FF,#FF0000,#00FF00,#0000FF"
    iconRes = AppStrings.drawable.ic_colors
    editorOptions = { gradientModeTip() }
    visibleResolver = { reader -> reader.getEnum(ProgressColorMode::class.java, "color_color").hasMultiColor() }
}

private fun TextEditorOptions.TextEditorOptionsBuilder.gradientModeTip() {
    editorTextTipRes = AppStrings.string.editor_settings_paint_mcolor_tip
}
