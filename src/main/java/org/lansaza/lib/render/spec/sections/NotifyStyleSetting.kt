/*
 * Configures the notification style as an option setting over NotifyStyle, defaulting to
 * FULL_NORMAL. Empty is disallowed and it is marked not saveable. It reuses the section's
 * ic_notification icon.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

internal object NotifyStyleSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<NotifyStyle>) {
        setting.apply {
            setTitle(R.string.editor_settings_notification_style)
            setType(ModuleSettingType.OPTION)
            setDefault(NotifyStyle.FULL_NORMAL)
            setIcon(R.drawable.ic_notification)
            setAllowEmpty(false)
            setSaveable(false)
        }
    }

}
