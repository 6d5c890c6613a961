/*
 * Declares the settings schema for the curved text render module as one ModuleSpec value, built
 * once when this file's top-level properties are initialized. Each ModuleSetting comes from its
 * own private factory function, and the spec ties them together under the "text" prefix with two
 * lambdas: one accepts only CurvedTextModule instances and one always reports HIGH weight. Some
 * settings read other settings' stored values through their resolvers. Width and spacing both look
 * up "text_mode", so that key must stay the same as the one declared in modeSetting.
 */
package app.editor

import com.google.gson.JsonArray
import java.util.EnumSet
import org.lansaza.lib.AppUtils
import org.lansaza.lib.R
import org.lansaza.lib.options.CurvedTextMode
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.render.CurvedTextModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec

val curvedTextSpec: ModuleSpec =
    ModuleSpec.Builder
        .create("curved_text") {
            prefix = "text"
            titleRes = R.string.editor_settings_text
            description = "CurvedTextPrefFragment"
            iconRes = R.drawable.ic_curved_text
            editorVisibilityFilter = isCurvedText()
            weightProvider = sectionWeight()
            // The three rotate helpers take their keys as arguments. Offset and radius both
            // receive "text_rotate_mode" first, the same key passed to rotateModeSetting, so
            // renaming it means changing all three calls together.
            settings =
                listOf(
                    textExpressionSetting(),
                    fontFamilySetting(),
                    heightSetting(),
                    modeSetting(),
                    filterSetting(),
                    angleSetting(),
                    widthSetting(),
                    spacingSetting(),
                    rotateModeSetting("text_rotate_mode"),
                    rotateOffsetSetting("text_rotate_mode", "text_rotate_offset", ),
                    rotateRadiusSetting("text_rotate_mode", "text_rotate_radius"),
                    ratioSetting(),
                    skewSetting(),
                )
        }

/**
 * Type check only: any module that is not a CurvedTextModule, including subclasses of other render
 * types, makes the filter return false.
 */
private fun isCurvedText() = { module: RenderModule -> module is CurvedTextModule }

/**
 * The module argument is ignored and may be null, so every call returns HIGH whatever is passed.
 */
private fun sectionWeight() = { _: RenderModule? -> ModuleSectionWeight.HIGH }

private fun textExpressionSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<String>("text_expression") {
            nameRes = R.string.editor_settings_text
            type = ModuleSettingType.TEXT_FORMULA
            iconRes = R.drawable.ic_text
            // The default is resolved per module rather than fixed. An animated module gets the
            // hh:mm:ss pattern and a static one gets hh:mm. The backslashes stop Kotlin from
            // treating the dollar signs as string templates.
            defaultResolver = {
                if (it.hasAnimation()) {
                    "\$df(hh:mm:ss)\$"
                } else {
                    "\$df(hh:mm)\$"
                }
            }
        }

private fun fontFamilySetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<String>("text_family") {
            nameRes = R.string.editor_settings_font_family
            type = ModuleSettingType.URI_FONT
            // The font path is resolved from the module's kContext application context each time
            // the default is needed, instead of being stored as a constant.
            defaultResolver = { AppUtils.getRobotoFontPath(it.kContext.applicationContext) }
            iconRes = R.drawable.ic_font
        }

private fun heightSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("text_size") {
            nameRes = R.string.editor_settings_font_height
            type = ModuleSettingType.NUMBER
            iconRes = R.drawable.ic_text_size
            defaultValue = 20
            // The range is inclusive, so 1 and 720 pass while 0 or 721 fail.
            validator = { _, value -> value in 1..720 }
            increment = 20
        }

private fun modeSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<CurvedTextMode>("text_mode") {
            nameRes = R.string.editor_settings_font_mode
            type = ModuleSettingType.OPTION
            defaultValue = CurvedTextMode.AUTO
            iconRes = R.drawable.ic_font_mode
        }

private fun filterSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<JsonArray>("text_filter") {
            nameRes = R.string.editor_settings_font_filter
            type = ModuleSettingType.OPTION_SET
            // An empty JsonArray means no entries are chosen. The choices offered are every
            // constant of TextFilter, taken through EnumSet.allOf.
            defaultValue = JsonArray()
            iconRes = R.drawable.ic_text_size
            optionEntries = EnumSet.allOf(TextFilter::class.java)
        }

private fun angleSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("text_angle") {
            nameRes = R.string.editor_settings_shape_angle
            type = ModuleSettingType.NUMBER
            iconRes = R.drawable.ic_text_angle
            defaultValue = 0
            // Allows up to one full turn in either direction: -360 and 360 pass, 375 fails.
            validator = { _, value -> value in -360..360 }
            increment = 15
        }

private fun widthSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("text_width") {
            nameRes = R.string.editor_settings_font_text_width
            type = ModuleSettingType.NUMBER
            defaultValue = 200
            iconRes = R.drawable.ic_width
            increment = 25
            validator = { _, value -> value in 1..1000 }
            // Visibility follows the value currently stored under "text_mode", passed to
            // CurvedTextMode.hasWidth, so changing the mode can hide or show this setting.
            visibleResolver = { it.getEnum(CurvedTextMode::class.java, "text_mode").hasWidth() }
        }

private fun spacingSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("text_spacing") {
            nameRes = R.string.editor_settings_font_text_spacing
            type = ModuleSettingType.NUMBER
            iconRes = R.drawable.ic_text_spacing
            defaultValue = 0
            increment = 5
            validator = { _, value -> value in -1000..1000 }
            // Uses the same "text_mode" lookup as width, but decides through hasSpacing. Negative
            // values down to -1000 are accepted.
            visibleResolver = { it.getEnum(CurvedTextMode::class.java, "text_mode").hasSpacing() }
        }

private fun ratioSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("text_ratio") {
            nameRes = R.string.editor_settings_shape_ratio
            type = ModuleSettingType.NUMBER
            defaultValue = 0
            iconRes = R.drawable.ic_scale
            // The range is inclusive and symmetric around the default 0, so -80 passes and 85
            // fails.
            validator = { _, value -> value in -80..80 }
            increment = 5
        }

private fun skewSetting() =
    ModuleSetting.ModuleSettingBuilder
        .build<Int>("text_skew") {
            nameRes = R.string.editor_settings_shape_skew
            type = ModuleSettingType.NUMBER
            defaultValue = 0
            iconRes = R.drawable.ic_text_skew
            increment = 25
            validator = { _, value -> value in -1000..1000 }
        }
