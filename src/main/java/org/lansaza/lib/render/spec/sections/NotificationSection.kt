/*
 * Builds the notify section: its id, title, icon and NotifyPrefFragment, the notificationVisibleIf
 * and notificationAvailableIf predicates, and six settings. Each setting pairs a notify_ key with
 * the configurer object that fills its SettingBuilder.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSection.SectionBuilder
import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.R

internal object NotificationSection {

    @JvmStatic
    fun configureSection(section: SectionBuilder) {
        section.apply {
            setId("notify")
            setTitle(R.string.editor_settings_notification)
            setFragment("NotifyPrefFragment")
            setIcon(R.drawable.ic_notification)
            // No enabled predicate is set here, unlike the module list section.
            setVisibleIf(notificationVisibleIf)
            setAvailableIf(notificationAvailableIf)
            // Keys run style, icon, pad, text, font, line spacing; each configurer's
            // configureSetting is passed by reference to set up the setting built for that key.
            setSettings(listOf(
                    SettingBuilder.setting("notify_style", NotifyStyleSetting::configureSetting),
                    SettingBuilder.setting("notify_icon", NotifyIconSetting::configureSetting),
                    SettingBuilder.setting("notify_icon_pad", NotifyIconPadSetting::configureSetting),
                    SettingBuilder.setting("notify_icon_text", NotifyIconTextSetting::configureSetting),
                    SettingBuilder.setting("notify_icon_font", NotifyIconFontSetting::configureSetting),
                    SettingBuilder.setting("notify_icon_line_spacing", NotifyLineSpacingSetting::configureSetting)
            ))
        }
    }

}
