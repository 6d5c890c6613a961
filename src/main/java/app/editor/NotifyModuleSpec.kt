/*
 * Declares the settings schema for the notification section as one ModuleSpec value under the
 * "notify" prefix. The section is chosen by preset style rather than by module class: any module
 * whose presetStyle is NOTIFICATION passes the filter. The settings it lists set canBeFormula to
 * false, and all but the font setting also set canBeGlobal to false. Visibility of the text, font
 * and line spacing settings depends on the value stored under "notify_icon", so that key must
 * match iconSetting.
 */
package app.editor

import org.lansaza.lib.AppUtils
import org.lansaza.lib.R
import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec

val notifySpec: ModuleSpec =
    ModuleSpec.Builder
        .create("notify") {
            prefix = "notify"
            titleRes = R.string.editor_settings_notification
            description = "NotifyPrefFragment"
            iconRes = R.drawable.ic_notification
            editorVisibilityFilter = isNotificationPreset()
            weightProvider = sectionWeight()
            settings =
                listOf(
                    styleSetting(),
                    iconSetting(),
                    padSetting(),
                    textSetting(),
                    fontSetting(),
                    lineSpacingSetting(),
                )
        }

/**
 * Compares presetStyle for equality, so any module class with the NOTIFICATION preset qualifies.
 */
private fun isNotificationPreset() = { module: RenderModule -> module.presetStyle == PresetStyle.NOTIFICATION }

/**
 * The module argument is ignored and may be null, so every call returns HIGH.
 */
private fun sectionWeight() = { _: RenderModule? -> ModuleSectionWeight.HIGH }

private fun styleSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<NotifyStyle>("notify_style") {
            nameRes = R.string.editor_settings_notification_style
            type = ModuleSettingType.OPTION
            defaultValue = NotifyStyle.FULL_NORMAL
            iconRes = R.drawable.ic_notification
            // Both flags are turned off, so the style can only be a fixed value set on this
            // module.
            canBeFormula = false
            canBeGlobal = false
        }

private fun iconSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<NotifyIcon>("notify_icon") {
            nameRes = R.string.editor_settings_notification_icon
            type = ModuleSettingType.OPTION
            canBeFormula = false
            canBeGlobal = false
            iconRes = R.drawable.ic_font_icon
            defaultValue = NotifyIcon.KUSTOM_ICON
        }

private fun padSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("notify_icon_pad") {
            nameRes = R.string.editor_settings_notification_pad
            type = ModuleSettingType.NUMBER
            iconRes = R.drawable.ic_scale
            defaultValue = 0
            canBeFormula = false
            canBeGlobal = false
            increment = 5
        }

private fun textSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<String>("notify_icon_text") {
            nameRes = R.string.editor_settings_notification_text
            type = ModuleSettingType.TEXT_FORMULA
            iconRes = R.drawable.ic_text
            defaultValue = ""
            canBeFormula = false
            canBeGlobal = false
            // Shown only when the stored NotifyIcon reports hasCustomExpression. With the
            // KUSTOM_ICON default, the result depends on that constant.
            visibleResolver = { it.getEnum(NotifyIcon::class.java, "notify_icon").hasCustomExpression }
        }

private fun fontSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<String>("notify_icon_font") {
            nameRes = R.string.editor_settings_notification_font
            type = ModuleSettingType.URI_FONT
            // As in the curved text spec, the default font path is resolved from the module's
            // application context. Unlike its siblings, this setting leaves canBeGlobal unset.
            defaultResolver = { AppUtils.getRobotoFontPath(it.kContext.applicationContext) }
            iconRes = R.drawable.ic_font
            canBeFormula = false
            visibleResolver = { it.getEnum(NotifyIcon::class.java, "notify_icon").hasCustomTypeface }
        }

private fun lineSpacingSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("notify_icon_line_spacing") {
            nameRes = R.string.editor_settings_notification_line_space
            type = ModuleSettingType.NUMBER
            defaultValue = 0
            canBeFormula = false
            canBeGlobal = false
            increment = 5
            iconRes = R.drawable.ic_margin
            // Shares the hasCustomTypeface check with the font setting, so the font and line
            // spacing settings are always shown or hidden together.
            visibleResolver = { it.getEnum(NotifyIcon::class.java, "notify_icon").hasCustomTypeface }
        }
