/*
 * Defines the gradient color setting, stored under the key color_mcolor, with a tip and a preview
 * attached.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

/**
 * The default is one string holding four comma-separated color values, which fits the
 * COLOR_GRADIENT type.
 */
internal val ProgressMColorSetting: ModuleSetting.SettingBuilder<String>.() -> Unit = {
    title = R.string.editor_settings_paint_mcolor
    type = ModuleSettingType.COLOR_GRADIENT
    defaultValue = "#0000FF,#FF0000,#00FF00,#0000FF"
    icon = R.drawable.ic_colors
    extra = ProgressMColorTip
    preview = ProgressMColorPreview
}
