/*
 * Defines the color setting stored under the key color_tcolor, typed COLOR with a string default.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

/**
 * Unlike the background and foreground settings, it sets a fixed defaultValue and no availability
 * rule, plus ProgressTColorPreview.
 */
internal val ProgressTColorSetting: ModuleSetting.SettingBuilder<String>.() -> Unit = {
    title = R.string.editor_settings_paint_gcolor
    type = ModuleSettingType.COLOR
    icon = R.drawable.ic_gradient_color
    defaultValue = "#FF777777"
    preview = ProgressTColorPreview
}
