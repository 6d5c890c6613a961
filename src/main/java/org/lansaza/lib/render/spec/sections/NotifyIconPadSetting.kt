/*
 * Configures the notify_icon_pad number setting. It starts at 0 with step 5, cannot be empty, and
 * is marked not saveable.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

internal object NotifyIconPadSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<Int>) {
        setting.apply {
            setTitle(R.string.editor_settings_notification_pad)
            setType(ModuleSettingType.NUMBER)
            setIcon(R.drawable.ic_scale)
            setDefault(0)
            setAllowEmpty(false)
            setSaveable(false)
            setStep(5)
        }
    }

}
