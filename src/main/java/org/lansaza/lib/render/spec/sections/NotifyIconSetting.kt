/*
 * Configures the notification icon choice as an option setting over NotifyIcon, defaulting to
 * KUSTOM_ICON. It cannot be empty and is marked not saveable, like every other notify setting
 * except font.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

internal object NotifyIconSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<NotifyIcon>) {
        setting.apply {
            setTitle(R.string.editor_settings_notification_icon)
            setType(ModuleSettingType.OPTION)
            setAllowEmpty(false)
            setSaveable(false)
            setIcon(R.drawable.ic_font_icon)
            setDefault(NotifyIcon.KUSTOM_ICON)
        }
    }

}
