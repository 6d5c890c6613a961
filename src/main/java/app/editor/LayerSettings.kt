/*
 * Builds the editor's "layer" settings section as a ModuleSpec that declares each layer option's
 * value type, default, input limits and icon, plus lambdas that decide where the option applies.
 * The top-level layerSection value hands a builder to buildLayerSection, which sets section-wide
 * data and then assembles the setting list; each setting is filled in by its own private builder
 * function. A supportedResolver receives the RenderModule itself, while visibleResolver and
 * disabledEntries receive an object that exposes renderModule and getEnum. Several settings read
 * the current value of another setting by its key ("config_fx", "config_filter"), so those key
 * strings must stay identical across the functions that share them.
 */
package app.editor

import org.lansaza.lib.R.drawable as RDrawable
import org.lansaza.lib.R.string as RString
import org.lansaza.config.BuildEnv
import org.lansaza.lib.AppUtils
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.LayerFx
import org.lansaza.lib.options.LayerStacking
import org.lansaza.lib.options.LayerTileMode
import org.lansaza.lib.options.Location
import org.lansaza.lib.options.VisibleMode
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.OverlapLayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.StackLayerModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.view.LayerFxTarget

/**
 * Top-level spec for the "layer" section; the lambda's receiver is the builder, which is passed on
 * to buildLayerSection to be configured.
 */
val layerSection = ModuleSpec.Builder.create("layer") { buildLayerSection(this) }

private fun buildLayerSection(moduleSection: ModuleSpec.Builder) {
    moduleSection.prefix = "config"
    moduleSection.titleRes = RString.editor_settings_layer_layer
    moduleSection.description = "LayerPrefFragment"
    moduleSection.iconRes = RDrawable.ic_layer
    // The section is offered only for modules that are LayerModule instances; every other
    // RenderModule is filtered out.
    moduleSection.editorVisibilityFilter = { it: RenderModule ->
        it is LayerModule
    }
    // The weight is HIGH for any module, including a null one, because the argument is ignored.
    moduleSection.weightProvider = { _: RenderModule? ->
        ModuleSectionWeight.HIGH
    }
    // listOfNotNull drops any null entry, so a helper that yields null leaves that setting out
    // rather than failing. The three rotate helpers share the "config_rotate_mode" key and the
    // same predicate: the safe cast turns a non-LayerModule into null, and the elvis makes it
    // false, so those settings apply only to a LayerModule that has a rotation view.
    moduleSection.settings = listOfNotNull(
        ModuleSetting.ModuleSettingBuilder.build<VisibleMode>("config_visible") { buildVisibilitySetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<LayerStacking>("config_stacking") { buildStackingSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_margin") { buildMarginSetting(this) },
        rotateModeSetting("config_rotate_mode", true, { it: RenderModule ->
            (it as? LayerModule)?.hasRotationView() ?: false
        }),
        rotateOffsetSetting("config_rotate_mode", "config_rotate_offset", { it: RenderModule ->
            (it as? LayerModule)?.hasRotationView() ?: false
        }),
        rotateRadiusSetting("config_rotate_mode", "config_rotate_radius", { it: RenderModule ->
            (it as? LayerModule)?.hasRotationView() ?: false
        }),
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_scale_value") { buildScaleSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Location>("config_location") { buildLocationSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<String>("config_tz") { buildTimeZoneSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<LayerFx>("config_fx") { buildFxSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<String>("config_fx_fcolor") { buildFxForegroundSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<String>("config_fx_bcolor") { buildFxBackgroundSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_fx_radius") { buildShadowBlurSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_fx_angle") { buildRotateOffsetSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_fx_dist") { buildShadowDistanceSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_alpha") { buildBitmapAlphaSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<BitmapColorFilter>("config_filter") { buildBitmapFilterSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<Int>("config_filter_amount") { buildFilterAmountSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<String>("config_filter_color") { buildFilterColorSetting(this) },
        ModuleSetting.ModuleSettingBuilder.build<LayerTileMode>("config_tiling") { buildTilingSetting(this) }
    )
}

private fun buildVisibilitySetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<VisibleMode>) {
    moduleSetting.type = ModuleSettingType.OPTION
    moduleSetting.nameRes = RString.editor_settings_layer_visible
    // The default depends on the module. A root layer in a lock-screen build starts as
    // IF_NOT_LOCKED, while any child layer, or any root elsewhere, starts as ALWAYS.
    moduleSetting.defaultResolver = { it: RenderModule ->
        if (it is RootLayerModule && BuildEnv.isLockScreen()) {
            VisibleMode.IF_NOT_LOCKED
        } else {
            VisibleMode.ALWAYS
        }
    }
    // Every layer that has a parent shows this option; the root shows it only when its preset
    // style reports root visibility.
    moduleSetting.visibleResolver = {
        it.renderModule.parent != null || it.renderModule.presetStyle.hasRootVisibility()
    }
    moduleSetting.iconRes = RDrawable.ic_visible
}

private fun buildStackingSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<LayerStacking>) {
    moduleSetting.type = ModuleSettingType.OPTION
    moduleSetting.nameRes = RString.editor_settings_layer_stacking
    moduleSetting.defaultValue = LayerStacking.VERTICAL_LEFT
    moduleSetting.iconRes = RDrawable.ic_stacking
    // Stacking only means something for a StackLayerModule, so other module types don't support
    // it.
    moduleSetting.supportedResolver = { it: RenderModule ->
        it is StackLayerModule
    }
}

private fun buildMarginSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.NUMBER
    moduleSetting.nameRes = RString.editor_settings_layer_margin
    moduleSetting.defaultValue = 0
    // Starts at 0 and steps by 10. Like stacking, it is limited to StackLayerModule.
    moduleSetting.increment = 10
    moduleSetting.iconRes = RDrawable.ic_margin
    moduleSetting.supportedResolver = { it: RenderModule ->
        it is StackLayerModule
    }
}

private fun buildScaleSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.NUMBER
    moduleSetting.nameRes = RString.editor_settings_scale_value
    moduleSetting.defaultValue = 100
    // "5 until 10001" is the closed range 5..10000: 4 and 10001 fail, 10000 passes, and so does
    // the default 100. A null value is never in a range, so it fails too.
    moduleSetting.validator = { _, value: Int? ->
        value in 5 until 10001
    }
    // Scale must be a plain number and can't be given as a formula. The step is 5.
    moduleSetting.canBeFormula = false
    moduleSetting.increment = 5
    moduleSetting.iconRes = RDrawable.ic_scale
}

private fun buildLocationSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Location>) {
    moduleSetting.type = ModuleSettingType.OPTION
    moduleSetting.nameRes = RString.editor_settings_layer_location
    moduleSetting.defaultValue = Location.DEFAULT
    // Location is picked from fixed options and likewise can't be a formula.
    moduleSetting.canBeFormula = false
    moduleSetting.iconRes = RDrawable.ic_location
}

private fun buildTimeZoneSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<String>) {
    moduleSetting.type = ModuleSettingType.TIME_ZONE
    moduleSetting.nameRes = RString.editor_settings_layer_timezone
    moduleSetting.defaultValue = ""
    moduleSetting.iconRes = RDrawable.ic_timezone
}

private fun buildFxSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<LayerFx>) {
    moduleSetting.type = ModuleSettingType.OPTION
    moduleSetting.nameRes = RString.editor_settings_layer_fx
    moduleSetting.defaultValue = LayerFx.NONE
    // Effects apply only when the module's view implements LayerFxTarget; the colour and size
    // settings that follow use the same check.
    moduleSetting.supportedResolver = { it: RenderModule ->
        it.view is LayerFxTarget
    }
    moduleSetting.iconRes = RDrawable.ic_fx
    // Root layers offer no drop shadow unless the environment renders a unique bitmap
    moduleSetting.disabledEntries = {
        if (it.renderModule.onRoot() && !AppUtils.getEnvType().hasUniqueBitmap()) {
            // Any other module, or an environment with unique bitmaps, gets an empty list, so no
            // entry is disabled.
            listOf(LayerFx.DROP_SHADOW)
        } else emptyList<LayerFx>()
    }
}

private fun buildFxForegroundSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<String>) {
    moduleSetting.type = ModuleSettingType.COLOR
    moduleSetting.nameRes = RString.editor_settings_layer_fx_fcolor
    // The default is opaque black in #AARRGGBB form.
    moduleSetting.defaultValue = "#FF000000"
    moduleSetting.supportedResolver = { it: RenderModule ->
        (it.view is LayerFxTarget)
    }
    moduleSetting.iconRes = RDrawable.ic_fg_color
    // Visible only when the effect currently stored under "config_fx" has a foreground colour, so
    // changing the effect can show or hide this row.
    moduleSetting.visibleResolver = {
        it.getEnum(LayerFx::class.java, "config_fx").hasFgColor()
    }
}

private fun buildFxBackgroundSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<String>) {
    moduleSetting.type = ModuleSettingType.COLOR
    moduleSetting.nameRes = RString.editor_settings_layer_fx_bcolor
    // The default is fully transparent (alpha 00), and the row is visible only for effects that
    // report a background colour.
    moduleSetting.defaultValue = "#00000000"
    moduleSetting.iconRes = RDrawable.ic_bg_color
    moduleSetting.supportedResolver = { it: RenderModule ->
        (it.view is LayerFxTarget)
    }
    moduleSetting.visibleResolver = {
        it.getEnum(LayerFx::class.java, "config_fx").hasBgColor()
    }
}

private fun buildShadowBlurSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.NUMBER
    moduleSetting.nameRes = RString.editor_settings_fx_shadow_blur
    moduleSetting.defaultValue = 0
    // Blur is accepted from 0 to 100 inclusive and steps by 10; the row shows only for effects
    // that have a radius.
    moduleSetting.validator = { _, value: Int? ->
        value in 0 until 101
    }
    moduleSetting.increment = 10
    moduleSetting.supportedResolver = { it: RenderModule -> it.view is LayerFxTarget }
    moduleSetting.iconRes = RDrawable.ic_rotate_radius
    moduleSetting.visibleResolver = {
        it.getEnum(LayerFx::class.java, "config_fx").hasRadius()
    }
}

/**
 * Registered under "config_fx_angle" and labelled as shadow direction. It accepts 0 to 360
 * inclusive and uses the same hasDistance check as the distance setting, so direction and distance
 * appear and disappear together.
 */
private fun buildRotateOffsetSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.PROGRESS
    moduleSetting.defaultValue = 0
    moduleSetting.nameRes = RString.editor_settings_fx_shadow_direction
    moduleSetting.validator = { _, value: Int? ->
        value in 0 until 361
    }
    moduleSetting.supportedResolver = { it: RenderModule -> it.view is LayerFxTarget }
    moduleSetting.iconRes = RDrawable.ic_rotate_offset
    moduleSetting.visibleResolver = {
        it.getEnum(LayerFx::class.java, "config_fx").hasDistance()
    }
}

private fun buildShadowDistanceSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.NUMBER
    moduleSetting.nameRes = RString.editor_settings_fx_shadow_distance
    moduleSetting.defaultValue = 0
    // Distance is accepted from 0 to 100 inclusive; both 0 and 100 pass, while 101 fails.
    moduleSetting.validator = { _, value: Int? ->
        value in 0 until 101
    }
    moduleSetting.increment = 10
    moduleSetting.iconRes = RDrawable.ic_distance
    moduleSetting.supportedResolver = { it: RenderModule -> it.view is LayerFxTarget }
    moduleSetting.visibleResolver = {
        it.getEnum(LayerFx::class.java, "config_fx").hasDistance()
    }
}

private fun buildBitmapAlphaSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.PROGRESS
    moduleSetting.nameRes = RString.editor_settings_bmp_alpha
    // Opacity defaults to 100, the top of its 0..100 range, and applies only to an
    // OverlapLayerModule.
    moduleSetting.defaultValue = 100
    moduleSetting.iconRes = RDrawable.ic_opacity
    moduleSetting.supportedResolver = { it: RenderModule -> it is OverlapLayerModule }
    moduleSetting.validator = { _, value: Int? ->
        value in 0 until 101
    }
}

private fun buildBitmapFilterSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<BitmapColorFilter>) {
    moduleSetting.type = ModuleSettingType.OPTION
    moduleSetting.nameRes = RString.editor_settings_bmp_filter
    moduleSetting.iconRes = RDrawable.ic_filter
    // With the default filter NONE, the amount and colour rows below stay hidden unless NONE
    // reports hasAmount or hasColor.
    moduleSetting.defaultValue = BitmapColorFilter.NONE
    moduleSetting.supportedResolver = { it: RenderModule ->
        it is OverlapLayerModule
    }
}

private fun buildFilterAmountSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<Int>) {
    moduleSetting.type = ModuleSettingType.PROGRESS
    moduleSetting.defaultValue = 0
    moduleSetting.nameRes = RString.editor_settings_bmp_filter_amount
    moduleSetting.iconRes = RDrawable.ic_amount
    moduleSetting.validator = { _, value: Int? ->
        value in 0 until 101
    }
    moduleSetting.supportedResolver = { it: RenderModule ->
        it is OverlapLayerModule
    }
    // Shown only when the filter stored under "config_filter" has an amount; the key must match
    // the filter setting's key.
    moduleSetting.visibleResolver = {
        it.getEnum(BitmapColorFilter::class.java, "config_filter").hasAmount()
    }
}

private fun buildFilterColorSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<String>) {
    moduleSetting.type = ModuleSettingType.COLOR
    moduleSetting.iconRes = RDrawable.ic_filter_color
    moduleSetting.nameRes = RString.editor_settings_bmp_filter_color
    // The default is opaque red in #AARRGGBB form, and the row is visible only when the chosen
    // filter uses a colour.
    moduleSetting.defaultValue = "#FFFF0000"
    moduleSetting.supportedResolver = { it: RenderModule ->
        it is OverlapLayerModule
    }
    moduleSetting.visibleResolver = {
        it.getEnum(BitmapColorFilter::class.java, "config_filter").hasColor()
    }
}

private fun buildTilingSetting(moduleSetting: ModuleSetting.ModuleSettingBuilder<LayerTileMode>) {
    moduleSetting.type = ModuleSettingType.OPTION
    moduleSetting.iconRes = RDrawable.ic_tiling
    moduleSetting.defaultValue = LayerTileMode.NORMAL
    moduleSetting.nameRes = RString.editor_settings_layer_tiling
    // No supportedResolver is set here, so visibility is the only gate: the row appears only on
    // the root layer, and only when the environment type supports tiling.
    moduleSetting.visibleResolver = {
        it.renderModule.onRoot() && AppUtils.getEnvType().hasTiling()
    }
}
