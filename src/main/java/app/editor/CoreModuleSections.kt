/*
 * Declares the hidden "core" section of internal properties stored on modules, plus three helpers
 * that build rotation settings under keys the caller chooses. Some properties apply to every
 * module, while others are limited by supportedResolver to KomponentModule or RootLayerModule
 * instances. The rotate helpers share a mode key: the offset and radius settings read the Rotate
 * value stored under modeKey to decide their visibility. Callers must therefore pass the same
 * modeKey they gave rotateModeSetting. Each helper forwards its optional supportedResolver
 * unchanged to the setting it builds.
 */
package app.editor

import com.google.gson.JsonObject
import org.lansaza.lib.R
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
val CoreModuleSections: ModuleSpec = ModuleSpec.Builder.create("core") {
    prefix = "internal"
    // The filter returns false for every module, so this section is never listed, yet its settings
    // still describe the stored internal properties.
    visibilityFilter = { false }
    weightProvider = { ModuleSectionWeight.CORE }
    settings =
        listOf(
            ModuleSetting.ModuleSettingBuilder.build("internal_id") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
                serializeDefault = false
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_type") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                // The type defaults to the module class name
                defaultResolver = { it.javaClass.simpleName }
                // Unlike internal_id, the type is kept even at its default, so a module of class
                // RootLayerModule would carry "RootLayerModule".
                serializeDefault = true
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_title") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_toggles") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = JsonObject()
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_formulas") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = JsonObject()
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_globals") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = JsonObject()
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_locked") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = "false"
                supportedResolver = { it is KomponentModule }
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_archive") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
                supportedResolver = { it is KomponentModule }
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_readonly") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
                supportedResolver = { it is KomponentModule }
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_description") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
                supportedResolver = { it is KomponentModule }
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_author_email") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
                supportedResolver = { it is KomponentModule }
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_author_name") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = ""
                supportedResolver = { it is KomponentModule }
            },
            ModuleSetting.ModuleSettingBuilder.build("internal_style") {
                type = ModuleSettingType.INTERNAL_PROPERTY
                defaultValue = PresetStyle.NORMAL
                // Only RootLayerModule instances support the style, which starts at
                // PresetStyle.NORMAL.
                supportedResolver = { it is RootLayerModule }
            }
        )
}

fun rotateModeSetting(
    modeKey: String,
    exclude: Boolean = false,
    supportedResolver: ((RenderModule) -> Boolean)? = null
): ModuleSetting<*> = ModuleSetting.ModuleSettingBuilder.build(modeKey) {
    type = ModuleSettingType.OPTION
    nameRes = R.string.editor_settings_rotate_mode
    // Stays NONE unless changed; the offset and radius helpers hide their settings unless the
    // chosen mode reports hasOffset().
    defaultValue = Rotate.NONE
    iconRes = R.drawable.ic_rotate
    // Flip modes are left out when requested
    disabledEntries = { if (exclude) listOf(Rotate.FLIP_X, Rotate.FLIP_Y) else emptyList() }
    // The parameter shares the builder property's name. Without "this.", the left side would
    // resolve to the read-only parameter and fail to compile.
    this.supportedResolver = supportedResolver
}

fun rotateOffsetSetting(
    modeKey: String,
    offsetKey: String,
    supportedResolver: ((RenderModule) -> Boolean)? = null
): ModuleSetting<*> = ModuleSetting.ModuleSettingBuilder.build(offsetKey) {
    type = ModuleSettingType.PROGRESS
    nameRes = R.string.editor_settings_rotate_offset
    defaultValue = 0
    // The range is half-open, so 359 passes and 360 is rejected.
    validator = { _, value -> value in 0 until 360 }
    iconRes = R.drawable.ic_rotate_offset
    // The offset shows only while the Rotate value stored under modeKey has an offset.
    visibleResolver = { it.getEnum(Rotate::class.java, modeKey).hasOffset() }
    this.supportedResolver = supportedResolver
}

fun rotateRadiusSetting(
    modeKey: String,
    radiusKey: String,
    supportedResolver: ((RenderModule) -> Boolean)? = null
): ModuleSetting<*> = ModuleSetting.ModuleSettingBuilder.build(radiusKey) {
    type = ModuleSettingType.NUMBER
    nameRes = R.string.editor_settings_rotate_radius
    iconRes = R.drawable.ic_rotate_radius
    defaultValue = 0
    // Both ends are inclusive, so -720 and 720 pass. With an increment of 15, stepping up from 0
    // reaches 720 after 48 steps.
    validator = { _, value -> value in -720..720 }
    // The radius also needs renderModule.onRoot(), so it can stay hidden where the offset setting
    // is shown.
    visibleResolver = { it.renderModule.onRoot() && it.getEnum(Rotate::class.java, modeKey).hasOffset() }
    increment = 15
    this.supportedResolver = supportedResolver
}
