package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.options.PaintMode
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import resources.AppResources.DrawableRes
import resources.AppResources.StringResources

/**
 * Last setting in the section, key "color_mode"; defaults to PaintMode.NORMAL, apart from the
 * ProgressColorMode option.
 */
internal val ProgressPaintModeSetting: ModuleSetting.SettingBuilder<PaintMode>.() -> Unit = {
    title = StringResources.editor_settings_paint_mode
    type = ModuleSettingType.OPTION
    icon = DrawableRes.ic_filter
    defaultValue = PaintMode.NORMAL
}
