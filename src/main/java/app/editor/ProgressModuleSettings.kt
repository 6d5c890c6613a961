/*
 * Defines the style settings section that the editor uses for progress modules, as one ModuleSpec
 * built at top level. The section builder sets title, icon and weight, limits the section to
 * ProgressModule, and lists eight settings, each filled in by its own builder extension below.
 * Numeric settings get an inclusive validator range and a step increment. Most settings also get a
 * visibleResolver that reads values by key through a reader: progress_mode from outside this
 * section, and style_style, style_shape and style_grow from inside it.
 */
package app.editor

import org.lansaza.lib.R
import org.lansaza.lib.options.ProgressAlign
import org.lansaza.lib.options.ProgressMode
import org.lansaza.lib.options.ProgressShape
import org.lansaza.lib.options.ProgressStyle
import org.lansaza.lib.render.ProgressModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.ModuleSetting

val progressStyleSection: ModuleSpec =
    ModuleSpec.Builder.create("progress_style") { configureStyleSection() }

private fun ModuleSpec.Builder.configureStyleSection() {
    prefix = "style"
    titleRes = R.string.editor_settings_style
    description = "ProgressStylePrefFragment"
    iconRes = R.drawable.ic_progress_style
    // The filter is true only for a ProgressModule, so this section is matched to no other module
    // type.
    editorVisibilityFilter = { it is ProgressModule }
    weightProvider = { ModuleSectionWeight.LOW }
    // The keys in this list are the same strings the visibleResolvers below read, so renaming
    // style_style, style_shape or style_grow means changing those lookups too.
    settings = listOf(
        ModuleSetting.ModuleSettingBuilder.build<ProgressStyle>("style_style") { configureStyleSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("style_size") { configureSizeSetting() },
        ModuleSetting.ModuleSettingBuilder.build<ProgressShape>("style_shape") { configureShapeSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("style_width") { configureWidthSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("style_height") { configureHeightSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("style_grow") { configureGrowSetting() },
        ModuleSetting.ModuleSettingBuilder.build<ProgressAlign>("style_align") { configureAlignSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("style_rotate") { configureRotateSetting() }
    )
}

private fun ModuleSetting.ModuleSettingBuilder<ProgressStyle>.configureStyleSetting() {
    nameRes = R.string.editor_settings_style
    type = ModuleSettingType.OPTION
    iconRes = R.drawable.ic_progress_style
    defaultValue = ProgressStyle.LINEAR
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureSizeSetting() {
    nameRes = R.string.editor_settings_size
    type = ModuleSettingType.NUMBER
    defaultValue = 300
    iconRes = R.drawable.ic_size
    // The inclusive range 1..2000 lets 1 and 2000 pass and rejects 0 and 2001. The reader argument
    // is not used.
    validator = { reader, value -> value in 1..2000 }
    increment = 20
}

private fun ModuleSetting.ModuleSettingBuilder<ProgressShape>.configureShapeSetting() {
    nameRes = R.string.editor_settings_progress_shape
    type = ModuleSettingType.OPTION
    defaultValue = ProgressShape.CIRCLE
    iconRes = R.drawable.ic_shape
    // The shape choice shows only when the progress_mode value read through the reader reports
    // hasShapes().
    visibleResolver = {
        it.getEnum(ProgressMode::class.java, "progress_mode").hasShapes()
    }
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureWidthSetting() {
    nameRes = R.string.editor_settings_progress_width
    type = ModuleSettingType.NUMBER
    defaultValue = 50
    validator = { _, value -> value in 1..10000 }
    iconRes = R.drawable.ic_width
    increment = 5
    // Width uses hasCount() rather than hasShapes(), so it can show in modes where the shape row
    // is hidden.
    visibleResolver = {
        it.getEnum(ProgressMode::class.java, "progress_mode").hasCount()
    }
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureHeightSetting() {
    nameRes = R.string.editor_settings_progress_height
    defaultValue = 20
    type = ModuleSettingType.NUMBER
    validator = { _, value -> value in 1..10000 }
    iconRes = R.drawable.ic_height
    increment = 5
    // The row shows if either the mode or the currently chosen style_shape reports hasHeight(), so
    // a shape alone can make height visible.
    visibleResolver = {
        it.getEnum(ProgressMode::class.java, "progress_mode").hasHeight() ||
            it.getEnum(ProgressShape::class.java, "style_shape").hasHeight()
    }
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureGrowSetting() {
    nameRes = R.string.editor_settings_grow
    type = ModuleSettingType.NUMBER
    defaultValue = 0
    increment = 10
    iconRes = R.drawable.ic_progress_grow
    // Growth depends on both values: the mode decides through hasGrowth, given the chosen style.
    visibleResolver = {
        val progressMode = it.getEnum(ProgressMode::class.java, "progress_mode")
        val progressStyle = it.getEnum(ProgressStyle::class.java, "style_style")
        progressMode.hasGrowth(progressStyle)
    }
}

private fun ModuleSetting.ModuleSettingBuilder<ProgressAlign>.configureAlignSetting() {
    nameRes = R.string.editor_settings_progress_align
    type = ModuleSettingType.OPTION
    defaultValue = ProgressAlign.CENTER
    iconRes = R.drawable.ic_align
    // This repeats the grow test and also requires style_grow, read as a float, to be nonzero.
    // With grow at 0, alignment stays hidden even where growth applies.
    visibleResolver = {
        val progressMode = it.getEnum(ProgressMode::class.java, "progress_mode")
        val progressStyle = it.getEnum(ProgressStyle::class.java, "style_style")
        progressMode.hasGrowth(progressStyle) && it.getFloat("style_grow") != 0f
    }
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureRotateSetting() {
    nameRes = R.string.editor_settings_rotate
    type = ModuleSettingType.NUMBER
    defaultValue = 0
    iconRes = R.drawable.ic_rotate
    // Both 0 and 360 pass. Stepping by 15 from 0 reaches 360 after 24 steps.
    validator = { reader, value -> value in 0..360 }
    increment = 15
    // Rotation shows when the mode has shapes, or when the chosen style_shape reports
    // hasRotation().
    visibleResolver = {
        it.getEnum(ProgressMode::class.java, "progress_mode").hasShapes() ||
            it.getEnum(ProgressShape::class.java, "style_shape").hasRotation()
    }
}
