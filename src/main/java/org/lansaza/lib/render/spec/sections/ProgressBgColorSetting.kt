/*
 * Configures the background color entry of the progress color section, stored under the key
 * color_bgcolor.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

/**
 * Only an availability rule, ProgressBgColorDefault, is supplied here, with no defaultValue and no
 * preview.
 */
internal val ProgressBgColorSetting: ModuleSetting.SettingBuilder<String>.() -> Unit = {
    type = ModuleSettingType.COLOR
    title = R.string.editor_settings_paint_bgcolor
    icon = R.drawable.ic_bg_color
    available = ProgressBgColorDefault
}
