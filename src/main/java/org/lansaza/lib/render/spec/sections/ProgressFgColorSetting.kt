/*
 * Defines the foreground color setting, stored under the key color_fgcolor in the progress color
 * section.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

/**
 * Pairs the availability rule ProgressFgColorDefault with ProgressFgColorPreview and, like the
 * background setting, gives no defaultValue.
 */
internal val ProgressFgColorSetting: ModuleSetting.SettingBuilder<String>.() -> Unit = {
    type = ModuleSettingType.COLOR
    title = R.string.editor_settings_paint_fgcolor
    icon = R.drawable.ic_fg_color
    available = ProgressFgColorDefault
    preview = ProgressFgColorPreview
}
