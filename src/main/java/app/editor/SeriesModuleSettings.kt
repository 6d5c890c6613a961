/*
 * Declares the editor's style section for series modules as one ModuleSpec. The section is offered
 * only when the render module is a SeriesModule, and it holds ten settings covering style, spacing
 * mode, sizes, font, alignment, grow and rotation. The private functions below are plugged in as
 * callbacks. One filters modules, two use the current style_mode value to decide whether the size
 * and spacing fields appear, three range-check numeric input, and one computes the default font
 * from the module's context.
 */
package app.editor

import org.lansaza.lib.AppUtils
import org.lansaza.lib.options.GrowMode
import org.lansaza.lib.options.ProgressStyle
import org.lansaza.lib.options.SeriesSpacingMode
import org.lansaza.lib.options.TextAlign
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.ValueReader
import org.lansaza.lib.R.drawable as Icons
import org.lansaza.lib.R.string as RStringBridge

val seriesStyleSpec: ModuleSpec = ModuleSpec.Builder.create("series_style") {
    prefix = "style"
    titleRes = RStringBridge.editor_settings_style
    description = "SeriesStylePrefFragment"
    iconRes = Icons.ic_series_style
    // Section is only offered for series modules
    visibilityFilter = ::matchesSeriesModule

    settings = listOf(
        ModuleSetting.ModuleSettingBuilder.build("style_style") {
            nameRes = RStringBridge.editor_settings_style
            type = ModuleSettingType.OPTION
            iconRes = Icons.ic_series_style
            defaultValue = ProgressStyle.LINEAR
            iconRes = Icons.ic_series
        },

        ModuleSetting.ModuleSettingBuilder.build("style_mode") {
            nameRes = RStringBridge.editor_settings_spacing_mode
            type = ModuleSettingType.OPTION
            defaultValue = SeriesSpacingMode.FIXED_SPACING
            iconRes = Icons.ic_spacing_mode
        },

        ModuleSetting.ModuleSettingBuilder.build("style_size") {
            nameRes = RStringBridge.editor_settings_size
            type = ModuleSettingType.NUMBER
            defaultValue = 400
            // Accepts 1 to 2000 inclusive, so the default of 400 passes, while 0 or a cleared
            // (null) value is rejected.
            validator = ::isSizeInRange
            increment = 20
            iconRes = Icons.ic_size
            // Visible only while the chosen style_mode reports hasSize(), so changing the mode can
            // hide or show this field.
            visibleResolver = ::hasSizeOption
        },

        ModuleSetting.ModuleSettingBuilder.build("style_spacing") {
            nameRes = RStringBridge.editor_settings_spacing
            type = ModuleSettingType.NUMBER
            defaultValue = 0
            increment = 10
            iconRes = Icons.ic_text_spacing
            // Depends on style_mode in the same way as style_size, but through hasSpacing(), so
            // the two fields' visibility is decided separately.
            visibleResolver = ::hasSpacingOption
        },

        ModuleSetting.ModuleSettingBuilder.build("style_tsize") {
            nameRes = RStringBridge.editor_settings_series_tsize
            type = ModuleSettingType.NUMBER
            defaultValue = 30
            iconRes = Icons.ic_text_size
            // Shares the 1 to 2000 bounds of style_size, and the default of 30 lies inside them.
            validator = ::isTextSizeInRange
            increment = 20
        },

        ModuleSetting.ModuleSettingBuilder.build("style_tfamily") {
            nameRes = RStringBridge.editor_settings_font_family
            type = ModuleSettingType.URI_FONT
            iconRes = Icons.ic_font
            // A resolver is used instead of a fixed defaultValue because the font path needs the
            // module's context.
            defaultResolver = ::resolveDefaultFont
        },

        ModuleSetting.ModuleSettingBuilder.build("style_align") {
            nameRes = RStringBridge.editor_settings_font_align
            type = ModuleSettingType.OPTION
            iconRes = Icons.ic_align
            defaultValue = TextAlign.CENTER
        },

        ModuleSetting.ModuleSettingBuilder.build("style_gmode") {
            nameRes = RStringBridge.editor_settings_grow_mode
            type = ModuleSettingType.OPTION
            iconRes = Icons.ic_progress_grow_mode
            defaultValue = GrowMode.PROGRESSIVE
        },

        ModuleSetting.ModuleSettingBuilder.build("style_grow") {
            nameRes = RStringBridge.editor_settings_grow
            type = ModuleSettingType.NUMBER
            iconRes = Icons.ic_progress_grow
            defaultValue = 0
            increment = 5
        },

        ModuleSetting.ModuleSettingBuilder.build("style_rotate") {
            nameRes = RStringBridge.editor_settings_rotate
            type = ModuleSettingType.NUMBER
            iconRes = Icons.ic_rotate
            defaultValue = 0
            increment = 15
            // Both ends are inclusive, so 0 and 360 pass while 375 fails.
            validator = ::isRotationInRange
        }
    )
}

/**
 * This is a type check only, so any subclass of SeriesModule also matches.
 */
private fun matchesSeriesModule(module: RenderModule): Boolean = module is SeriesModule

private fun hasSizeOption(valueReader: ValueReader): Boolean {
    // The key must match the style_mode setting declared above, because renaming one without the
    // other breaks the lookup for both visibility checks.
    return valueReader.getEnum(SeriesSpacingMode::class.java, "style_mode").hasSize()
}

private fun hasSpacingOption(valueReader: ValueReader): Boolean {
    return valueReader.getEnum(SeriesSpacingMode::class.java, "style_mode").hasSpacing()
}

private fun isRotationInRange(valueReader: ValueReader, rotation: Int?): Boolean {
    // Kotlin's IntRange.contains for a nullable Int returns false on null, so an empty value is
    // rejected here.
    return rotation in 0..360
}

private fun isSizeInRange(valueReader: ValueReader, size: Int?): Boolean = size in 1..2000

/**
 * Has the same 1 to 2000 bounds and null handling as isSizeInRange.
 */
private fun isTextSizeInRange(valueReader: ValueReader, size: Int?): Boolean = size in 1..2000

private fun resolveDefaultFont(module: RenderModule): String {
    // Asks AppUtils for the Roboto font path using the application context of the module's
    // kContext, and the result becomes this setting's default.
    return AppUtils.getRobotoFontPath(module.kContext.applicationContext)
}
