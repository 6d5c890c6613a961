/*
 * Defines the settings of the "text" editor section and bundles them into a spec shown only for
 * TextModule instances, with HIGH weight. The font size type option drives which sizing fields
 * appear: width, height, line count and single size each read the stored "text_size_type" value
 * and test it against FontSize. Defaults for the text expression and the font path come from
 * resolvers that look at the module, its animation state and its Android context when they are
 * read. The three rotation settings come from shared builder helpers, and offset and radius are
 * handed the mode key so that they can refer to the stored rotation mode.
 */
package app.editor

import com.google.gson.JsonArray
import java.util.EnumSet
import org.lansaza.lib.AppUtils
import org.lansaza.lib.R
import org.lansaza.lib.options.FontSize
import org.lansaza.lib.options.TextAlign
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.render.TextModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec

private val `text` = ModuleSetting.ModuleSettingBuilder.build("text_expression") {
    nameRes = R.string.editor_settings_text
    type = ModuleSettingType.TEXT_FORMULA
    iconRes = R.drawable.ic_text
    // Animated modules get a formula that includes seconds (hh:mm:ss), and static ones get hh:mm.
    defaultResolver = {
        if (it.hasAnimation()) {
            "\$df(hh:mm:ss)\$"
        } else {
            "\$df(hh:mm)\$"
        }
    }
    // Turns on rich text editing for the expression field.
    editorOptions = {
        richTextEnabled = true
    }

}

private val `font_family` = ModuleSetting.ModuleSettingBuilder.build("text_family") {
    nameRes = R.string.editor_settings_font_family
    type = ModuleSettingType.URI_FONT
    iconRes = R.drawable.ic_font
    // Uses the application context rather than the module's own context to look up the font path.
    defaultResolver = { AppUtils.getRobotoFontPath(it.getKContext().applicationContext) }
}

private val `text_size_type` = ModuleSetting.ModuleSettingBuilder.build("text_size_type") {
    nameRes = R.string.editor_settings_font_size_type
    type = ModuleSettingType.OPTION
    iconRes = R.drawable.ic_font_type
    defaultValue = FontSize.SINGLE_FONT_HEIGHT
}

private val `text_size_width` = ModuleSetting.ModuleSettingBuilder.build("text_width") {
    type = ModuleSettingType.NUMBER
    nameRes = R.string.editor_settings_font_text_width
    iconRes = R.drawable.ic_width
    defaultValue = 200
    // Accepts 1 to 10000 inclusive and steps by 20, so 10000 passes while 10001 and null fail.
    validator = { _, width:Int? -> width!=null && width>=1 && width<10001 }
    increment = 20
    // Shown only when the selected size type reports that it has a width.
    visibleResolver = {
        val type = it.getEnum(FontSize::class.java, "text_size_type")
        type.hasWidth()
    }
}

private val `text_size_height` = ModuleSetting.ModuleSettingBuilder.build("text_height") {
    type = ModuleSettingType.NUMBER
    nameRes = R.string.editor_settings_font_text_height
    iconRes = R.drawable.ic_height
    defaultValue = 200
    // Uses the same 1 to 10000 range as width, and is shown only when the size type reports a
    // height.
    validator = { _, width:Int? -> width!=null && width>=1 && width<10001 }
    increment = 20
    visibleResolver = {
        val type = it.getEnum(FontSize::class.java, "text_size_type")
        type.hasHeight()
    }
}

private val `text_size_lines` = ModuleSetting.ModuleSettingBuilder.build("text_lines") {
    nameRes = R.string.editor_settings_font_text_lines
    type = ModuleSettingType.NUMBER
    defaultValue = 0
    iconRes = R.drawable.ic_max_lines
    // Unlike the other sizes, zero is allowed here, so the range is 0 to 100 inclusive and the
    // default of 0 passes.
    validator = { _, width:Int? -> width!=null && width>=0 && width<101 }
    increment = 5
    visibleResolver = {
        val type = it.getEnum(FontSize::class.java, "text_size_type")
        type.hasMaxLines()
    }
}

private val `text_size` = ModuleSetting.ModuleSettingBuilder.build("text_size") {
    nameRes = R.string.editor_settings_font_height
    type = ModuleSettingType.NUMBER
    defaultValue = 20
    iconRes = R.drawable.ic_text_size
    validator = { _, width:Int? -> width!=null && width>=1 && width<10001 }
    increment = 20
    // SINGLE_FONT_HEIGHT is the default type, so this field is visible on a fresh module; with
    // FIXED_WIDTH it shows alongside the width field.
    visibleResolver = {
        val type = it.getEnum(FontSize::class.java, "text_size_type")
        type == FontSize.SINGLE_FONT_HEIGHT || type == FontSize.FIXED_WIDTH
    }
}

private val `text_align` = ModuleSetting.ModuleSettingBuilder.build("text_align") {
    nameRes = R.string.editor_settings_font_align
    iconRes = R.drawable.ic_align
    type = ModuleSettingType.OPTION
    defaultValue = TextAlign.LEFT
}

private val `text_filters` = ModuleSetting.ModuleSettingBuilder.build("text_filter") {
    nameRes = R.string.editor_settings_font_filter
    type = ModuleSettingType.OPTION_SET
    iconRes = R.drawable.ic_text_filters
    // An empty JSON array means no filters are selected until the user picks from the full set of
    // TextFilter values.
    defaultValue = JsonArray()
    optionEntries = EnumSet.allOf(TextFilter::class.java)
}

private val `text_rotate_mode` = rotateModeSetting("text_rotate_mode")

/**
 * The offset and radius settings get the same mode key that the mode setting is built with, so the
 * three must keep that literal in step.
 */
private val `text_rotate_offset` = rotateOffsetSetting("text_rotate_mode", "text_rotate_offset")

private val `text_rotate_radius` = rotateRadiusSetting("text_rotate_mode", "text_rotate_radius")

val textSection = ModuleSpec.Builder.create("text") {
    prefix = "text"
    titleRes = R.string.editor_settings_text
    description = "TextPrefFragment"
    iconRes = R.drawable.ic_text
    editorVisibilityFilter = { it is TextModule }
    weightProvider = { ModuleSectionWeight.HIGH }
    // The settings are listed in this order.
    settings =
        listOf(
            `text`,
            `font_family`,
            `text_size_type`,
            `text_size_width`,
            `text_size_height`,
            `text_size_lines`,
            `text_size`,
            `text_align`,
            `text_filters`,
            `text_rotate_mode`,
            `text_rotate_offset`,
            `text_rotate_radius`
        )
}
