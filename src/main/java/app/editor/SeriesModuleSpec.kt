/*
 * Defines the series editor section, shown only for SeriesModule instances at high weight, with
 * its keys prefixed series. A SeriesMode option drives the rest: the formula, current and count
 * settings read series_series back and stay visible only while it is CUSTOM. The formula fields
 * use the formula text type with tips, and the formula editor binds index to a constant. The three
 * rotate settings come from shared helper functions, each given series_rotate_mode plus its own
 * key.
 */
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
val seriesSection: ModuleSpec = ModuleSpec.Builder.create("series") {

    prefix = "series"
    titleRes = AppStrings.string.editor_settings_series
    description = "SeriesPrefFragment"
    iconRes = AppStrings.drawable.ic_series
    editorVisibilityFilter = { module -> module is SeriesModule }
    weightProvider = { _ -> ModuleSectionWeight.HIGH }
    settings =
        listOf(
            ModuleSetting.ModuleSettingBuilder.build<SeriesMode>(
                "series_series"
            ) { modeSetting() },
            ModuleSetting.ModuleSettingBuilder.build<String>(
                "series_formula"
            ) { formulaSetting() },
            ModuleSetting.ModuleSettingBuilder.build<String>(
                "series_current"
            ) { currentSetting() },
            ModuleSetting.ModuleSettingBuilder.build<Int>("series_count") { countSetting() },
            ModuleSetting.ModuleSettingBuilder.build<JsonObject>(
                "series_filter"
            ) { fontFilterSetting() },
            rotateModeSetting("series_rotate_mode"),
            rotateOffsetSetting("series_rotate_mode", "series_rotate_offset"),
            rotateRadiusSetting("series_rotate_mode", "series_rotate_radius")

        )
}

private fun ModuleSetting.ModuleSettingBuilder<SeriesMode>.modeSetting() {
    nameRes = AppStrings.string.editor_settings_series_mode
    type = ModuleSettingType.OPTION
    // BATTERY_10 is the default, so a new series starts outside CUSTOM and the formula, current
    // and count entries begin hidden.
    defaultValue = SeriesMode.BATTERY_10
    iconRes = AppStrings.drawable.ic_series
}

private fun ModuleSetting.ModuleSettingBuilder<String>.formulaSetting() {
    nameRes = AppStrings.string.editor_settings_series_formula
    type = ModuleSettingType.TEXT_FORMULA
    // The backslashes are Kotlin escapes, so the stored text is $index * 10$; with index bound to
    // 1 in the editor, this reads as 1 * 10.
    defaultValue = "\$index * 10\$"
    iconRes = AppStrings.drawable.ic_formula
    editorOptions = { formulaTip() }
    // This entry is shown only in CUSTOM mode, and the same check repeats on the current and count
    // entries, so a new mode that needs these fields must update all three.
    visibleResolver = { reader -> reader.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM }
}

private fun TextEditorOptions.TextEditorOptionsBuilder.formulaTip() {
    // Constant "index" set to 1 for the formula editor
    parserConstants = mapOf(Pair("index", 1))
    editorRawMode = true
    editorTextTipRes = AppStrings.string.editor_settings_series_formula_tip
}

private fun ModuleSetting.ModuleSettingBuilder<String>.currentSetting() {
    nameRes = AppStrings.string.editor_settings_series_current
    type = ModuleSettingType.TEXT_FORMULA
    defaultValue = "\$bi(level) / 10\$"
    iconRes = AppStrings.drawable.ic_current
    editorOptions = { currentTip() }
    visibleResolver = { reader -> reader.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM }
}

private fun TextEditorOptions.TextEditorOptionsBuilder.currentTip() {
    editorTextTipRes = AppStrings.string.editor_settings_series_current_tip
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.countSetting() {
    nameRes = AppStrings.string.editor_settings_series_count
    type = ModuleSettingType.NUMBER
    defaultValue = 10
    iconRes = AppStrings.drawable.ic_count
    // Accepts only non-null counts from 5 to 100 inclusive: 5 and 100 pass, 4 and 101 fail, and
    // null fails before any comparison runs.
    validator = { _, count -> count != null && count >= 5 && count < 101 }
    increment = 10
    visibleResolver = { reader -> reader.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM }
}

private fun ModuleSetting.ModuleSettingBuilder<JsonObject>.fontFilterSetting() {
    nameRes = AppStrings.string.editor_settings_font_filter
    type = ModuleSettingType.OPTION_SET
    // The default starts with no entries, and a fresh JsonObject is made each time this builder
    // block runs.
    defaultValue = JsonObject()
    iconRes = AppStrings.drawable.ic_filter
    // Every TextFilter constant is offered, so new enum values appear in this set without any
    // change here.
    optionEntries = EnumSet.allOf(TextFilter::class.java)
}
