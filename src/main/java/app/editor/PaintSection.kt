/*
 * Defines the settings of the "paint" editor section and bundles them into a spec that the editor
 * shows only for PaintModule instances. Each setting is built once at file load, either with a
 * fixed default or with a resolver that derives it from the module's preset style when read.
 * Stroke width and paint mode hide or show themselves from other state: the stroke setting reads
 * the stored "paint_style" value, and the mode setting checks the environment and the module's
 * position. The background color setting is internal and hidden, so it travels with the section
 * without appearing to the user.
 */
package app.editor

import org.lansaza.lib.AppUtils
import org.lansaza.lib.R
import org.lansaza.lib.options.PaintMode
import org.lansaza.lib.options.PaintStyle
import org.lansaza.lib.render.PaintModule
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec

private val `paint_style` = ModuleSetting.ModuleSettingBuilder.build("paint_style") {
    nameRes = R.string.editor_settings_paint_style
    type = ModuleSettingType.OPTION
    iconRes = R.drawable.ic_paint_style
    defaultValue = PaintStyle.FILL
}

private val `paint_color` = ModuleSetting.ModuleSettingBuilder.build("paint_color") {
    nameRes = R.string.editor_settings_paint_color
    type = ModuleSettingType.COLOR
    iconRes = R.drawable.ic_color
    // The default follows the current preset style when resolved, not a value fixed here.
    defaultResolver = { it.presetStyle.defaultModuleTextColor }
}

private val `paint_stroke` = ModuleSetting.ModuleSettingBuilder.build("paint_stroke") {
    nameRes = R.string.editor_settings_paint_stroke
    type = ModuleSettingType.NUMBER
    defaultValue = 1
    // Accepts whole widths from 1 to 360 inclusive, so 360 passes while 0, 361 and null fail.
    validator = { _, width:Int? -> width!=null && width>=1 && width<361 }
    increment = 5
    iconRes = R.drawable.ic_stroke_width
    // Reads the style by the literal key "paint_style", which has to match the id given to the
    // style setting above.
    visibleResolver = { it.getEnum(PaintStyle::class.java, "paint_style") == PaintStyle.STROKE }
}

private val `paint_mode` = ModuleSetting.ModuleSettingBuilder.build("paint_mode") {
    nameRes = R.string.editor_settings_paint_mode
    type = ModuleSettingType.OPTION
    iconRes = R.drawable.ic_filter
    defaultValue = PaintMode.NORMAL
    // Hidden only when the environment lacks a unique bitmap and the module sits on the root.
    visibleResolver = {
        AppUtils.getEnvType().hasUniqueBitmap() || !it.renderModule.onRoot()
    }
}

// Hidden setting that defaults to the preset's module background color
private val `paint_bgcolor` = ModuleSetting.ModuleSettingBuilder.build("paint_bgcolor") {
    type = ModuleSettingType.INTERNAL_HIDDEN
    defaultResolver = { it.presetStyle.defaultModuleBgColor }
}

val paintSection = ModuleSpec.Builder.create("paint") {
    prefix = "paint"
    titleRes = R.string.editor_settings_text_paint
    description = "PaintPrefFragment"
    iconRes = R.drawable.ic_paint
    editorVisibilityFilter = { it is PaintModule }
    // The settings are listed in this order.
    settings =
        listOf(
            `paint_style`,
            `paint_color`,
            `paint_stroke`,
            `paint_mode`,
            `paint_bgcolor`
        )
}
