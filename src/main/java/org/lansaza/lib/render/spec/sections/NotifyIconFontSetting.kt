/*
 * Configures the notification font as a URI_FONT setting whose shown value text comes from
 * NotifyIconFontValue. Empty is disallowed and notifyIconFontValidator is attached; no default is
 * set.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

internal object NotifyIconFontSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<String>) {
        setting.apply {
            setTitle(R.string.editor_settings_notification_font)
            setType(ModuleSettingType.URI_FONT)
            setValueText(NotifyIconFontValue)
            setIcon(R.drawable.ic_font)
            setAllowEmpty(false)
            setValidator(notifyIconFontValidator)
        }
    }

}
