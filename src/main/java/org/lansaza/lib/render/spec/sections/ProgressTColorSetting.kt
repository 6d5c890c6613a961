package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import resources.AppResources.DrawableRes
import resources.AppResources.StringResources

/**
 * Default #FF777777 uses #AARRGGBB form: alpha FF is fully opaque, with equal gray channels.
 */
internal val ProgressTColorSetting: ModuleSetting.SettingBuilder<String>.() -> Unit = {
    title = StringResources.editor_settings_paint_gcolor
    type = ModuleSettingType.COLOR
    icon = DrawableRes.ic_gradient_color
    defaultValue = "#FF777777"
    preview = ProgressTColorPreview
}
