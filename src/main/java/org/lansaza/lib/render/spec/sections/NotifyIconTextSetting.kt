/*
 * Configures the notification text as a TEXT_FORMULA setting. Empty values are disallowed, it is
 * marked not saveable, and notifyIconTextValidator is attached as its validator.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

internal object NotifyIconTextSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<String>) {
        setting.apply {
            setTitle(R.string.editor_settings_notification_text)
            setType(ModuleSettingType.TEXT_FORMULA)
            setIcon(R.drawable.ic_text)
            setDefault("")
            setAllowEmpty(false)
            setSaveable(false)
            setValidator(notifyIconTextValidator)
        }
    }

}
