/*
 * Declares the editor's background settings section as a ModuleSpec, built once by
 * ModuleSpec.Builder.create, which hands a builder to buildBackgroundSection. That builder gets
 * section metadata, a root-layer-only visibility filter, a fixed HIGH weight and nine settings.
 * Each setting has its own configure function that takes a typed setting builder and attaches
 * defaults, validators and visibility resolvers. The resolvers read current values through a
 * ValueReader, so each setting's visibility depends on the stored "background_type" and
 * "background_filter" values. The color setting is tied to SOLID, while all seven image settings
 * are tied to IMAGE.
 */
package app.editor

import org.lansaza.lib.options.BackgroundScroll
import org.lansaza.lib.options.BackgroundType
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.render.spec.model.ValueReader
import org.lansaza.lib.utils.UnitHelper
import org.lansaza.lib.R as RR
/**
 * Stateless holder whose only public member is backgroundSection; every other function is a
 * private callback passed by reference into the builders.
 */
object BackgroundSection {

    // --- [Reader Helper] ---
    private fun isImageTypeSelected(reader: ValueReader) =
        reader.getEnum(BackgroundType::class.java, "background_type") == BackgroundType.IMAGE

    /**
     * Ignores the module, which may be null, and always returns HIGH, so the weight never depends
     * on the layer being edited.
     */
    private fun sectionWeightHigh(module: RenderModule?) = ModuleSectionWeight.HIGH

    private fun buildBackgroundSection(section: ModuleSpec.Builder) {
        section.prefix = "background"
        section.titleRes = RR.string.editor_settings_wallpaper_main
        section.description = "BackgroundPrefFragment"
        section.iconRes = RR.drawable.ic_background
        // isRootLayer returns false for any module that is not a RootLayerModule.
        section.editorVisibilityFilter = ::isRootLayer
        section.weightProvider = ::sectionWeightHigh

        // The resolvers read values by these same keys, "background_type" in isImageTypeSelected
        // and isSolidType and "background_filter" in the filter resolvers, so renaming a key here
        // without changing those reads breaks the visibility checks.
        section.settings = arrayOf(
            ModuleSetting.ModuleSettingBuilder.build("background_type", ::configureTypeSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_color", ::configureColorSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_bitmap", ::configureBitmapPickSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_scroll", ::configureScrollSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_filter", ::configureBitmapFilterSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_filter_amount", ::configureFilterAmountSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_filter_color", ::configureFilterColorSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_blur", ::configureBlurSetting),
            ModuleSetting.ModuleSettingBuilder.build("background_dim", ::configureDimSetting)
        ).toList()
    }

    private fun isRootLayer(module: RenderModule): Boolean {
        return module is RootLayerModule
    }

    private fun configureTypeSetting(setting: ModuleSetting.ModuleSettingBuilder<BackgroundType>) {
        setting.nameRes = RR.string.editor_settings_wallpaper_type
        setting.type = ModuleSettingType.OPTION
        // With SOLID as the default, isSolidType starts out true and isImageTypeSelected false, so
        // the color resolver passes and every image resolver fails until the type changes.
        setting.defaultValue = BackgroundType.SOLID
        setting.iconRes = RR.drawable.ic_type
    }

    private fun isBlurValid(reader: ValueReader, value: Int?): Boolean {
        // The reader is unused and the range is inclusive; a null value fails because Kotlin's
        // nullable contains returns false for null, so 200 passes while 201 and null fail.
        return value in 0..200
    }

    private fun configureBlurSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
        setting.nameRes = RR.string.editor_settings_bmp_blur
        setting.type = ModuleSettingType.NUMBER
        setting.defaultValue = 0
        setting.validator = ::isBlurValid
        // Stepping by 5 from the default 0 reaches the upper bound 200 after 40 steps.
        setting.increment = 5
        setting.iconRes = RR.drawable.ic_blur
        setting.visibleResolver = ::isBlurVisible
    }

    private fun configureFilterColorSetting(setting: ModuleSetting.ModuleSettingBuilder<String>) {
        setting.nameRes = RR.string.editor_settings_bmp_filter_color
        setting.type = ModuleSettingType.COLOR
        // A constant default, unlike background_color, which resolves its default per module.
        setting.defaultValue = "#FFFF0000"
        setting.iconRes = RR.drawable.ic_filter_color
        setting.visibleResolver = ::isFilterColorVisible
    }


    /**
     * Any type other than SOLID, IMAGE included, gives false.
     */
    private fun isSolidType(reader: ValueReader) =
        reader.getEnum(BackgroundType::class.java, "background_type") == BackgroundType.SOLID


    /**
     * Takes the module, so the default comes from that module's preset style, formatted by
     * UnitHelper.formatColor, rather than from a constant.
     */
    private fun getDefaultBackgroundColor(module: RenderModule) =
        UnitHelper.formatColor(module.getPresetStyle().getDefaultBgColor())

    private fun configureDimSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
        setting.nameRes = RR.string.editor_settings_bmp_dim
        // PROGRESS paired with a 0..100 validator, whereas blur uses NUMBER with 0..200.
        setting.type = ModuleSettingType.PROGRESS
        setting.defaultValue = 0
        setting.validator = ::isDimValid
        setting.iconRes = RR.drawable.ic_dim
        setting.visibleResolver = ::isDimVisible
    }

    private fun configureColorSetting(setting: ModuleSetting.ModuleSettingBuilder<String>) {
        setting.nameRes = RR.string.editor_settings_wallpaper_color
        setting.type = ModuleSettingType.COLOR
        // A defaultResolver in place of defaultValue, so getDefaultBackgroundColor works out the
        // default from the module.
        setting.defaultResolver = ::getDefaultBackgroundColor
        setting.iconRes = RR.drawable.ic_color
        setting.visibleResolver = ::isSolidType
    }

    private fun configureBitmapPickSetting(setting: ModuleSetting.ModuleSettingBuilder<String>) {
        setting.nameRes = RR.string.editor_settings_wallpaper_bitmap_pick
        setting.type = ModuleSettingType.URI_BITMAP
        setting.defaultValue = ""
        setting.iconRes = RR.drawable.ic_image
        setting.visibleResolver = ::isBitmapVisible
    }

    private fun configureScrollSetting(setting: ModuleSetting.ModuleSettingBuilder<BackgroundScroll>) {
        setting.nameRes = RR.string.editor_settings_wallpaper_scroll
        setting.type = ModuleSettingType.OPTION
        setting.defaultValue = BackgroundScroll.NORMAL
        setting.iconRes = RR.drawable.ic_image_scroll
        setting.visibleResolver = ::isScrollVisible
    }

    /**
     * Short-circuits, so the filter enum is read only when the type is IMAGE; with IMAGE and a
     * filter whose hasColor() is false, the result is false.
     */
    private fun isFilterColorVisible(reader: ValueReader): Boolean {
        return isImageTypeSelected(reader) && reader.getEnum(
            BitmapColorFilter::class.java,
            "background_filter"
        ).hasColor()
    }

    private fun isBitmapVisible(reader: ValueReader) = isImageTypeSelected(reader)

    /**
     * Same inclusive 0..100 check as isFilterAmountValid; null fails.
     */
    private fun isDimValid(reader: ValueReader, value: Int?): Boolean {
        return value in 0..100
    }

    private fun isFilterAmountValid(reader: ValueReader, value: Int?): Boolean {
        return value in 0..100
    }

    /**
     * Dim, scroll and blur each apply the same IMAGE-only rule through separate one-line
     * functions.
     */
    private fun isDimVisible(reader: ValueReader) = isImageTypeSelected(reader)

    private fun isScrollVisible(reader: ValueReader) = isImageTypeSelected(reader)

    private fun isBlurVisible(reader: ValueReader) = isImageTypeSelected(reader)

    private fun configureFilterAmountSetting(setting: ModuleSetting.ModuleSettingBuilder<Int>) {
        setting.nameRes = RR.string.editor_settings_bmp_filter_amount
        setting.type = ModuleSettingType.PROGRESS
        setting.defaultValue = 0
        setting.validator = ::isFilterAmountValid
        setting.iconRes = RR.drawable.ic_amount
        setting.visibleResolver = ::isFilterAmountVisible
    }

    /**
     * Mirrors isFilterColorVisible but asks hasAmount(), so the amount and color settings depend
     * on two separate methods of the selected filter.
     */
    private fun isFilterAmountVisible(reader: ValueReader): Boolean {
        return isImageTypeSelected(reader) && reader.getEnum(
            BitmapColorFilter::class.java,
            "background_filter"
        ).hasAmount()
    }

    private fun configureBitmapFilterSetting(setting: ModuleSetting.ModuleSettingBuilder<BitmapColorFilter>) {
        setting.nameRes = RR.string.editor_settings_bmp_filter
        setting.type = ModuleSettingType.OPTION
        // With NONE as the default, the amount and color resolvers depend on what NONE returns
        // from hasAmount() and hasColor().
        setting.defaultValue = BitmapColorFilter.NONE
        setting.iconRes = RR.drawable.ic_filter
        // Passes isImageTypeSelected directly instead of through a one-line wrapper like the other
        // image settings use.
        setting.visibleResolver = ::isImageTypeSelected
    }

    @JvmStatic
    val backgroundSection = ModuleSpec.Builder.create("background", ::buildBackgroundSection)
}
