/*
 * Builds the "position" editor section: an anchor option, X and Y offsets and four paddings, each
 * made by its own builder function and wired to resolvers that receive either the module or a
 * ValueReader. The whole section is shown only for modules that report position controls. The four
 * paddings share one pattern: values must be non-negative, they step by 25, on the root layer they
 * stay hidden until a nonzero value is stored, and on a RootLayerModule they are supported only
 * when the environment type has root padding.
 */
package app.editor

import org.lansaza.lib.AppUtils
import org.lansaza.lib.R
import org.lansaza.lib.options.AnchorMode
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting.ModuleSettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.ValueReader
val positionSection: ModuleSpec =
    ModuleSpec.Builder.create(
        id = "position",
        init = ::buildPositionSection,
    )

private fun buildPositionSection(sectionBuilder: ModuleSpec.Builder) {
    sectionBuilder.apply {
        prefix = "position"
        titleRes = R.string.editor_common_position
        description = "PositionPrefFragment"
        iconRes = R.drawable.ic_position
        editorVisibilityFilter = ::isPositionApplicable
        // Always LOW, whatever module is passed, including null.
        weightProvider = ::getPositionSectionWeight
        // The padding keys here are the same strings the visibility resolvers read back through
        // getFloat, so renaming a key means renaming it in both places.
        settings = listOf(
            ModuleSettingBuilder.build("position_anchor", ::buildAnchorSetting),
            ModuleSettingBuilder.build("position_offset_x", ::buildOffsetXSetting),
            ModuleSettingBuilder.build("position_offset_y", ::buildOffsetYSetting),
            ModuleSettingBuilder.build("position_padding_left", ::buildLeftPaddingSetting),
            ModuleSettingBuilder.build("position_padding_right", ::buildRightPaddingSetting),
            ModuleSettingBuilder.build("position_padding_top", ::buildTopPaddingSetting),
            ModuleSettingBuilder.build("position_padding_bottom", ::buildBottomPaddingSetting)
        )
    }
}

private fun isPositionApplicable(module: RenderModule): Boolean {
    return module.hasPositionControls()
}

private fun getPositionSectionWeight(module: RenderModule?): ModuleSectionWeight {
    return ModuleSectionWeight.LOW
}

/**
 * The left padding setting is a number that defaults to 0 and moves in steps of 25. It is gated
 * three ways: a validator on the value, a visibility check on the stored value and a support check
 * on the module.
 */
private fun buildLeftPaddingSetting(settingBuilder: ModuleSettingBuilder<Int>) {
    settingBuilder.apply {
        type = ModuleSettingType.NUMBER
        nameRes = R.string.editor_settings_padding_left
        defaultValue = 0
        iconRes = R.drawable.ic_padding_left
        validator = ::isLeftPaddingIndexApplicable
        visibleResolver = ::isLeftPaddingAvailable
        supportedResolver = ::isLeftPaddingSupported
        increment = 25
    }
}

/**
 * Rejects null and negative values: -25 fails, while 0 and 25 pass.
 */
private fun isLeftPaddingIndexApplicable(reader: ValueReader, value: Int?): Boolean {
    return value != null && value >= 0
}

// On the root layer padding is only shown once a value has been set
private fun isLeftPaddingAvailable(reader: ValueReader): Boolean {
    // A module that is not on the root always sees the field. On the root, a stored 0 hides it and
    // 25 shows it, so the default of 0 keeps root padding hidden.
    return !reader.renderModule.onRoot()
        || reader.getFloat("position_padding_left") != 0f
}

/**
 * The as? cast gives null for any module that is not a RootLayerModule, which makes the padding
 * supported. A RootLayerModule is supported only if the environment type reports root padding.
 */
private fun isLeftPaddingSupported(module: RenderModule): Boolean {
    return (module as? RootLayerModule) == null
        || AppUtils.getEnvType().hasRootPadding()
}

/**
 * Right padding mirrors left padding in everything but its key, name and icon.
 */
private fun buildRightPaddingSetting(settingBuilder: ModuleSettingBuilder<Int>) {
    settingBuilder.apply {
        type = ModuleSettingType.NUMBER
        nameRes = R.string.editor_settings_padding_right
        defaultValue = 0
        iconRes = R.drawable.ic_padding_right
        validator = ::isRightPaddingIndexApplicable
        visibleResolver = ::isRightPaddingAvailable
        supportedResolver = ::isRightPaddingSupported
        increment = 25
    }
}

private fun isRightPaddingIndexApplicable(reader: ValueReader, value: Int?): Boolean {
    return value != null && value >= 0
}

/**
 * Same root rule as left padding, reading the right padding key instead.
 */
private fun isRightPaddingAvailable(reader: ValueReader): Boolean {
    return !reader.renderModule.onRoot()
        || reader.getFloat("position_padding_right") != 0f
}

private fun isRightPaddingSupported(module: RenderModule): Boolean {
    return (module as? RootLayerModule) == null
        || AppUtils.getEnvType().hasRootPadding()
}

/**
 * Top padding follows the same pattern, with its own key, name and icon.
 */
private fun buildTopPaddingSetting(settingBuilder: ModuleSettingBuilder<Int>) {
    settingBuilder.apply {
        type = ModuleSettingType.NUMBER
        nameRes = R.string.editor_settings_padding_top
        defaultValue = 0
        iconRes = R.drawable.ic_padding_top
        validator = ::isTopPaddingIndexApplicable
        visibleResolver = ::isTopPaddingAvailable
        supportedResolver = ::isTopPaddingSupported
        increment = 25
    }
}

private fun isTopPaddingIndexApplicable(reader: ValueReader, value: Int?): Boolean {
    return value != null && value >= 0
}

private fun isTopPaddingAvailable(reader: ValueReader): Boolean {
    return !reader.renderModule.onRoot()
        || reader.getFloat("position_padding_top") != 0f
}

private fun isTopPaddingSupported(module: RenderModule): Boolean {
    return (module as? RootLayerModule) == null
        || AppUtils.getEnvType().hasRootPadding()
}

/**
 * Bottom padding follows the same pattern, with its own key, name and icon.
 */
private fun buildBottomPaddingSetting(settingBuilder: ModuleSettingBuilder<Int>) {
    settingBuilder.apply {
        type = ModuleSettingType.NUMBER
        nameRes = R.string.editor_settings_padding_bottom
        defaultValue = 0
        iconRes = R.drawable.ic_padding_bottom
        validator = ::isBottomPaddingIndexApplicable
        visibleResolver = ::isBottomPaddingAvailable
        supportedResolver = ::isBottomPaddingSupported
        increment = 25
    }
}

private fun isBottomPaddingIndexApplicable(reader: ValueReader, value: Int?): Boolean {
    return value != null && value >= 0
}

private fun isBottomPaddingAvailable(reader: ValueReader): Boolean {
    return !reader.renderModule.onRoot()
        || reader.getFloat("position_padding_bottom") != 0f
}

private fun isBottomPaddingSupported(module: RenderModule): Boolean {
    return (module as? RootLayerModule) == null
        || AppUtils.getEnvType().hasRootPadding()
}

/**
 * The anchor has no fixed defaultValue. Its default is computed for each module by
 * getAnchorDefault.
 */
private fun buildAnchorSetting(settingBuilder: ModuleSettingBuilder<AnchorMode>) {
    settingBuilder.apply {
        type = ModuleSettingType.OPTION
        nameRes = R.string.editor_settings_anchor
        iconRes = R.drawable.ic_position
        defaultResolver = ::getAnchorDefault
        visibleResolver = ::isAnchorAvailable
    }
}

/**
 * Modules on the root take the environment type's default anchor, and every other module gets
 * CENTER.
 */
private fun getAnchorDefault(module: RenderModule): AnchorMode {
    return if (module.onRoot())
        AppUtils.getEnvType().defaultAnchor
    else
        AnchorMode.CENTER
}

/**
 * The anchor is visible only when the module has gravity.
 */
private fun isAnchorAvailable(reader: ValueReader): Boolean {
    return reader.renderModule.hasGravity()
}

/**
 * The X offset defaults to 0, steps by 20 and is hidden for modules without an offset.
 */
private fun buildOffsetXSetting(settingBuilder: ModuleSettingBuilder<Int>) {
    settingBuilder.apply {
        type = ModuleSettingType.NUMBER
        nameRes = R.string.editor_settings_offset_x
        iconRes = R.drawable.ic_offset_x
        visibleResolver = ::isOffsetXAvailable
        defaultValue = 0
        increment = 20
    }
}

private fun isOffsetXAvailable(reader: ValueReader): Boolean {
    return reader.renderModule.hasOffset()
}

/**
 * The Y offset is gated by a supportedResolver that checks the module's hasOffset directly, not by
 * a visibility resolver working through a ValueReader as the X offset does.
 */
private fun buildOffsetYSetting(settingBuilder: ModuleSettingBuilder<Int>) {
    settingBuilder.apply {
        type = ModuleSettingType.NUMBER
        nameRes = R.string.editor_settings_offset_y
        iconRes = R.drawable.ic_offset_y
        supportedResolver = ::isOffsetSupported
        defaultValue = 0
        increment = 20
    }
}

private fun isOffsetSupported(module: RenderModule): Boolean {
    return module.hasOffset()
}
