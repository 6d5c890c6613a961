package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import resources.AppResources.DrawableRes
import resources.AppResources.StringResources

/**
 * Stored under "color_bgcolor"; unlike the foreground color it has no preview, and
 * ProgressBgColorDefault decides availability.
 */
internal val ProgressBgColorSetting: ModuleSetting.SettingBuilder<String>.() -> Unit = {
    type = ModuleSettingType.COLOR
    title = StringResources.editor_settings_paint_bgcolor
    icon = DrawableRes.ic_bg_color
    available = ProgressBgColorDefault
}
