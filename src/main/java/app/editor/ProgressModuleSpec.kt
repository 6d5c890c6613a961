/*
 * Defines the editor settings section for progress modules, built by configureProgressSection from
 * one helper per setting. progress_progress selects a Progress value with default BATTERY. The
 * min, max, level and count settings are shown only when that selected value reports isCustom, and
 * each uses its own predicate that reads the same key. Renaming progress_progress therefore
 * requires updating all four predicates. progress_mode and the rotation settings get no
 * visibleResolver here.
 */
package app.editor

import org.lansaza.lib.R
import org.lansaza.lib.options.Progress
import org.lansaza.lib.options.ProgressMode
import org.lansaza.lib.render.ProgressModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.ValueReader
val progressSpec: ModuleSpec = ModuleSpec.Builder.create("progress") { configureProgressSection(this) }

private fun isProgressCustomLevel(value: ValueReader): Boolean {
    // Reads the progress_progress key as a Progress enum and returns that constant's isCustom
    // flag, so the level setting follows whichever source is selected.
    return value.getEnum(Progress::class.java, "progress_progress").isCustom
}

private fun configureLevelSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
    setting.nameRes = R.string.editor_settings_progress_level
    // The default of 50 sits between the min default of 0 and the max default of 100.
    setting.defaultValue = 50
    setting.type = ModuleSettingType.NUMBER
    setting.increment = 10
    setting.iconRes = R.drawable.ic_progress_level
    setting.visibleResolver = { isProgressCustomLevel(it) }
}

private fun configureModeSetting(setting: ModuleSetting.ModuleSettingBuilder<ProgressMode>) {
    setting.nameRes = R.string.editor_settings_progress_mode
    setting.type = ModuleSettingType.OPTION
    setting.defaultValue = ProgressMode.FLAT
    setting.iconRes = R.drawable.ic_progress_mode
}

private fun matchesProgressModule(module: RenderModule): Boolean {
    // This filter restricts the section to ProgressModule instances.
    return module is ProgressModule
}

private fun highSectionWeight(module: RenderModule?): ModuleSectionWeight {
    // The module argument is not consulted, so HIGH is returned for any module, including null.
    return ModuleSectionWeight.HIGH
}

private fun isCountInRange(value: ValueReader, count: Int?): Boolean {
    // Accepts 5 through 100 inclusive: the default of 10 passes, while 4 and 101 fail. A null
    // count is rejected first.
    return count != null && count >= 5 && count < 101
}

private fun configureCountSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
    setting.nameRes = R.string.editor_settings_progress_count
    setting.type = ModuleSettingType.NUMBER
    setting.defaultValue = 10
    setting.validator = { value, count -> isCountInRange(value, count) }
    setting.increment = 10
    setting.iconRes = R.drawable.ic_count
    // Like min, max and level, count appears only for a custom Progress.
    setting.visibleResolver = { isProgressCustomCount(it) }
}

private fun isProgressCustomCount(value: ValueReader): Boolean {
    // This check is the same as the one in isProgressCustomLevel, and its result depends only on
    // progress_progress.
    return value.getEnum(Progress::class.java, "progress_progress").isCustom
}

private fun configureProgressSetting(setting: ModuleSetting.ModuleSettingBuilder<Progress>) {
    setting.nameRes = R.string.editor_settings_progress_progress
    setting.type = ModuleSettingType.OPTION
    setting.defaultValue = Progress.BATTERY
    setting.iconRes = R.drawable.ic_progress
}

private fun isProgressCustomMin(value: ValueReader): Boolean {
    return value.getEnum(Progress::class.java, "progress_progress").isCustom
}

private fun configureMinSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
    setting.nameRes = R.string.editor_settings_progress_min
    setting.type = ModuleSettingType.NUMBER
    // The min default of 0 pairs with the max default of 100. Neither setting has a validator.
    setting.defaultValue = 0
    setting.increment = 10
    setting.iconRes = R.drawable.ic_progress_min
    setting.visibleResolver = { isProgressCustomMin(it) }
}

private fun isProgressCustomMax(value: ValueReader): Boolean {
    return value.getEnum(Progress::class.java, "progress_progress").isCustom
}

private fun configureMaxSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
    setting.nameRes = R.string.editor_settings_progress_max
    setting.type = ModuleSettingType.NUMBER
    setting.defaultValue = 100
    setting.increment = 10
    setting.iconRes = R.drawable.ic_progress_max
    setting.visibleResolver = { isProgressCustomMax(it) }
}

/**
 * Keys use the "progress_" prefix set below. The list order is the order in which the settings are
 * declared to the spec.
 */
private fun configureProgressSection(section: ModuleSpec.Builder) {
    section.prefix = "progress"
    section.titleRes = R.string.editor_settings_progress
    section.description = "ProgressPrefFragment"
    section.iconRes = R.drawable.ic_progress
    section.editorVisibilityFilter = { matchesProgressModule(it) }
    // Delegates to highSectionWeight, which ignores its argument.
    section.weightProvider = { highSectionWeight(it) }
    // The offset and radius helpers receive progress_rotate_mode together with their own key,
    // which links them to the rotate mode setting declared just before them.
    section.settings = (
        listOf(
            ModuleSetting.ModuleSettingBuilder.build<Progress>("progress_progress") { configureProgressSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<Int>("progress_min") { configureMinSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<Int>("progress_max") { configureMaxSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<Int>("progress_level") { configureLevelSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<ProgressMode>("progress_mode") { configureModeSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<Int>("progress_count") { configureCountSetting(this) },
            rotateModeSetting("progress_rotate_mode"),
            rotateOffsetSetting(
                "progress_rotate_mode",
                "progress_rotate_offset"
            ),
            rotateRadiusSetting(
                "progress_rotate_mode",
                "progress_rotate_radius"
            )
        )
    )
}
