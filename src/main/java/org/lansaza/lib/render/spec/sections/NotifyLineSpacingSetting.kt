/*
 * Configures notification line spacing as a number setting starting at 0 with step 5. Unlike the
 * pad setting, which shares those values, it also attaches notifyLineSpacingValidator; it is
 * marked not saveable and cannot be empty.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.R

internal object NotifyLineSpacingSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<Int>) {
        setting.apply {
            setTitle(R.string.editor_settings_notification_line_space)
            setType(ModuleSettingType.NUMBER)
            setDefault(0)
            setAllowEmpty(false)
            setSaveable(false)
            setStep(5)
            setIcon(R.drawable.ic_margin)
            setValidator(notifyLineSpacingValidator)
        }
    }

}
