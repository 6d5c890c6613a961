package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import resources.AppResources.DrawableRes
import resources.AppResources.StringResources

internal object NotifyIconSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<NotifyIcon>) {
        setting.apply {
            setTitle(StringResources.editor_settings_notification_icon)
            setType(ModuleSettingType.OPTION)
            // An option is required and KUSTOM_ICON is preselected; saving is off, as for every
            // notification setting except the font.
            setAllowEmpty(false)
            setSaveable(false)
            setIcon(DrawableRes.ic_font_icon)
            setDefault(NotifyIcon.KUSTOM_ICON)
        }
    }

}
