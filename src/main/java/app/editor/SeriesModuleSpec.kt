package app.editor

import com.google.gson.JsonObject
import java.util.EnumSet
import org.lansaza.lib.options.SeriesMode
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.TextEditorOptions
import org.lansaza.lib.R as AppStrings
/**
 * Only SeriesModule gets this section, and it is weighted HIGH, unlike the NORMAL color section.
 */
val seriesSection: ModuleSpec = ModuleSpec.Builder.build("series") {

    setPrefix("series")
    setTitleRes(AppStrings.string.editor_settings_series)
    setDescription("SeriesPrefFragment")
    setIconRes(AppStrings.drawable.ic_series)
    setEditorVisibilityFilter { module -> module is SeriesModule }
    setWeightProvider { _ -> ModuleSectionWeight.HIGH }
    setSettings(
        listOf(
            ModuleSetting.Builder.build(
                "series_series"
            ) { modeSetting() },
            ModuleSetting.Builder.build(
                "series_formula"
            ) { formulaSetting() },
            ModuleSetting.Builder.build(
                "series_current"
            ) { currentSetting() },
            ModuleSetting.Builder.build("series_count") { countSetting() },
            ModuleSetting.Builder.build(
                "series_filter"
            ) { fontFilterSetting() },
            rotateModeSetting("series_rotate_mode"),
            rotateOffsetSetting("series_rotate_mode", "series_rotate_offset"),
            rotateRadiusSetting("series_rotate_mode", "series_rotate_radius")

        )
    )
}

private fun ModuleSetting.Builder.modeSetting() {
    setNameRes(AppStrings.string.editor_settings_series_mode)
    setType(ModuleSettingType.OPTION)
    setDefaultValue(SeriesMode.BATTERY_10)
    setIconRes(AppStrings.drawable.ic_series)
}

private fun ModuleSetting.Builder.formulaSetting() {
    setNameRes(AppStrings.string.editor_settings_series_formula)
    setType(ModuleSettingType.TEXT_FORMULA)
    // The backslash escapes Kotlin's string template, so the stored text is the literal $index *
    // 10$.
    setDefaultValue("\$index * 10\$")
    setIconRes(AppStrings.drawable.ic_formula)
    setEditorOptions { formulaTip() }
    // With the default BATTERY_10 mode, the formula, current and count settings stay hidden until
    // CUSTOM is chosen.
    setVisibleResolver { reader -> reader.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM }
}

/**
 * With index fixed at 1, the default formula previews as 1 * 10 = 10.
 */
private fun TextEditorOptions.Builder.formulaTip() {
    // Constant "index" set to 1 for the formula editor
    setParserConstants(mapOf(Pair("index", 1)))
    setEditorRawMode(true)
    setEditorTextTipRes(AppStrings.string.editor_settings_series_formula_tip)
}

private fun ModuleSetting.Builder.currentSetting() {
    setNameRes(AppStrings.string.editor_settings_series_current)
    setType(ModuleSettingType.TEXT_FORMULA)
    setDefaultValue("\$bi(level) / 10\$")
    setIconRes(AppStrings.drawable.ic_current)
    setEditorOptions { currentTip() }
    setVisibleResolver { reader -> reader.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM }
}

private fun TextEditorOptions.Builder.currentTip() {
    setEditorTextTipRes(AppStrings.string.editor_settings_series_current_tip)
}

private fun ModuleSetting.Builder.countSetting() {
    setNameRes(AppStrings.string.editor_settings_series_count)
    setType(ModuleSettingType.NUMBER)
    setDefaultValue(10)
    setIconRes(AppStrings.drawable.ic_count)
    // Accepts 5 to 100 inclusive. Stepping by 10 from the default reaches 100, and the next step,
    // 110, is rejected.
    setValidator { _, count -> count >= 5 && count < 101 }
    setIncrement(10)
    setVisibleResolver { reader -> reader.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM }
}

private fun ModuleSetting.Builder.fontFilterSetting() {
    setNameRes(AppStrings.string.editor_settings_font_filter)
    setType(ModuleSettingType.OPTION_SET)
    // The option set starts as an empty JSON object.
    setDefaultValue(JsonObject())
    setIconRes(AppStrings.drawable.ic_filter)
    // Every TextFilter constant is offered, so new enum values appear here without changes.
    setOptionEntries(EnumSet.allOf(TextFilter::class.java))
}
