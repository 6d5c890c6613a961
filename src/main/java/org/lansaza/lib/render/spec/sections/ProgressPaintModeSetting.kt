/*
 * Defines the paint mode option, stored under the key color_mode and listed last in the progress
 * color section.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.options.PaintMode
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

/**
 * Typed on PaintMode, so its default, NORMAL, is an enum constant rather than a color string.
 */
internal val ProgressPaintModeSetting: ModuleSetting.SettingBuilder<PaintMode>.() -> Unit = {
    title = R.string.editor_settings_paint_mode
    type = ModuleSettingType.OPTION
    icon = R.drawable.ic_filter
    defaultValue = PaintMode.NORMAL
}
