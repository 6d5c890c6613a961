/*
 * Describes the option setting that picks a ProgressColorMode for the progress color section,
 * stored under the key color_color.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.options.ProgressColorMode
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

/**
 * Typed on ProgressColorMode, so the default and any chosen value are constants of that enum,
 * starting at FLAT.
 */
internal val ProgressColorModeSetting: ModuleSetting.SettingBuilder<ProgressColorMode>.() -> Unit = {
    title = R.string.editor_settings_progress_mode
    type = ModuleSettingType.OPTION
    icon = R.drawable.ic_color_mode
    defaultValue = ProgressColorMode.FLAT
}
