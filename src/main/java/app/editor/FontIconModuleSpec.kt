/*
 * Defines the editor settings section for font icon modules. iconSpec passes configureIconSection
 * to the builder, which sets the section's metadata and a list of setting builders, each filled in
 * by one helper. Visibility of the color mode setting depends on the current icon_icon value
 * through hasValidIconReference, so that key and the "icon_icon" setting key must stay identical.
 * Rotation settings come from shared helpers keyed on icon_rotate_mode.
 */
package app.editor

import org.lansaza.lib.AppUtils
import org.lansaza.lib.R
import org.lansaza.lib.content.model.IconContent
import org.lansaza.lib.extensions.decodeBase64Gzip
import org.lansaza.lib.options.IconColorMode
import org.lansaza.lib.render.FontIconModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.ValueReader
val iconSpec: ModuleSpec = ModuleSpec.Builder.create("icon") { configureIconSection(this) }

// The icon value holds an encoded part after '#'; the color mode is shown only when it decodes to a valid icon.
private fun hasValidIconReference(value: ValueReader): Boolean {
    // Only the segment after the first '#' is decoded: "a#xyz" gives "xyz" and "a#b#c" gives "b".
    // A value with no '#' stops at takeIf. Any null along the chain, including a missing key, ends
    // in false, so the color mode stays hidden.
    return value["icon_icon"]
        ?.takeIf { it.contains("#") }
        ?.split("#")
        ?.get(1)
        ?.decodeBase64Gzip()
        ?.let { IconContent.hasFill(it) }
        ?: false
}

private fun configureIconSetSetting(setting: ModuleSetting.ModuleSettingBuilder<String>) {
    setting.type = ModuleSettingType.URI_ICON_SET
    setting.nameRes = R.string.editor_settings_fonticon_set
    setting.iconRes = R.drawable.ic_icon_set
    // The default is computed from the given module's application context rather than being a
    // constant, unlike the fixed "star" default of icon_icon.
    setting.defaultResolver = { readIconName(it) }
}

private fun readIconName(module: RenderModule): String {
    return AppUtils.getIconFontPath(module.kContext.applicationContext)
}

private fun configureIconSetting(setting: ModuleSetting.ModuleSettingBuilder<String>) {
    setting.type = ModuleSettingType.FONT_ICON
    setting.nameRes = R.string.editor_settings_fonticon_icon
    setting.iconRes = R.drawable.ic_icon
    setting.defaultValue = "star"
}

private fun isSizeInRange(value: ValueReader, size: Int?): Boolean {
    // Accepts 1 through 10000 inclusive: 10000 passes, while 0 and 10001 fail. A null size is
    // rejected before any comparison.
    return size != null && size >= 1 && size < 10001
}

private fun configureSizeSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
    setting.nameRes = R.string.editor_settings_fonticon_size
    setting.type = ModuleSettingType.NUMBER
    setting.defaultValue = 80
    setting.increment = 20
    setting.iconRes = R.drawable.ic_size
    // The default of 80 lies inside the range accepted by isSizeInRange.
    setting.validator = { value, size -> isSizeInRange(value, size) }
}

private fun configureColorModeSetting(setting: ModuleSetting.ModuleSettingBuilder<IconColorMode>) {
    setting.type = ModuleSettingType.OPTION
    setting.nameRes = R.string.editor_settings_paint_mode
    setting.iconRes = R.drawable.ic_color_mode
    setting.defaultValue = IconColorMode.DEFAULT
    setting.visibleResolver = { hasValidIconReference(it) }
}

private fun configureIconSection(section: ModuleSpec.Builder) {
    section.prefix = "icon"
    section.titleRes = R.string.editor_settings_fonticon
    section.description = "FontIconPrefFragment"
    section.iconRes = R.drawable.ic_font_icon
    // The section is offered only for FontIconModule instances.
    section.editorVisibilityFilter = { moduleType -> moduleType is FontIconModule }
    // Every value yields HIGH.
    section.weightProvider = { value -> ModuleSectionWeight.HIGH }
    // Keys carry the "icon_" prefix set above. The offset and radius helpers receive the mode key
    // along with their own key, which ties them to icon_rotate_mode.
    section.settings =
        listOf(
            ModuleSetting.ModuleSettingBuilder.build<String>("icon_set") { configureIconSetSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<String>("icon_icon") { configureIconSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<Int>("icon_size") { configureSizeSetting(this) },
            ModuleSetting.ModuleSettingBuilder.build<IconColorMode>("icon_color_mode") { configureColorModeSetting(this) },
            rotateModeSetting("icon_rotate_mode"),
            rotateOffsetSetting(
                "icon_rotate_mode",
                "icon_rotate_offset"
            ),
            rotateRadiusSetting(
                "icon_rotate_mode",
                "icon_rotate_radius"
            )
        )
}
