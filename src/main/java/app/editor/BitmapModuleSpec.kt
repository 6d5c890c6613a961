/*
 * Defines the editor settings section for bitmap and movie render modules, exposed as
 * `bitmapSection`. `ModuleSpec.Builder.create` runs `configureModuleSection` on a builder, which
 * sets the section's metadata, visibility filter, weight and settings list. Most settings come
 * from a key paired with a configure function that fills a typed `ModuleSettingBuilder`.
 * `supportedResolver` splits settings between `MovieModule` and other modules. `visibleResolver`
 * lambdas read sibling settings by key through `getEnum`, so those keys must match the ones
 * registered here.
 */
package app.editor

import org.lansaza.lib.R
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.BitmapMode
import org.lansaza.lib.options.BitmapScaleMode
import org.lansaza.lib.options.MovieMode
import org.lansaza.lib.render.BitmapModule
import org.lansaza.lib.render.MovieModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec

/**
 * Called once by `ModuleSpec.Builder.create` as its `init`, filling the section builder in place
 * before the spec is built.
 */
private fun configureModuleSection(
    wrapper: ModuleSpec.Builder,
) {
    wrapper.prefix = "bitmap"
    wrapper.titleRes = R.string.editor_settings_bmp_bitmap
    wrapper.description = "BitmapPrefFragment"
    wrapper.iconRes = R.drawable.ic_bitmap
    wrapper.editorVisibilityFilter = ::isBitmapOrMovie
    wrapper.weightProvider = ::sectionWeight
    // Both mode settings and all three URI settings are registered for every module. The
    // `supportedResolver` lambdas below decide which ones apply, so a movie gets `bitmap_movie_*`
    // and any other module gets `bitmap_mode` with its pickers. The three rotation helpers all
    // take `bitmap_rmode` as their first argument.
    wrapper.settings = listOf(
        ModuleSetting.ModuleSettingBuilder.build("bitmap_movie_mode", ::configureMovieModeSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_movie_uri", ::configureMovieUriSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_mode", ::configureModeSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_bitmap", ::configureBitmapUriSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_svg", ::configureVectorUriSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_scale_mode", ::configureScaleSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_width", ::configureWidthSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_height", ::configureHeightSetting),
        // Shared rotation settings, all driven by the "bitmap_rmode" key
        rotateModeSetting("bitmap_rmode", true),
        rotateOffsetSetting(
            "bitmap_rmode",
            "bitmap_rotate",
        ),
        rotateRadiusSetting(
            "bitmap_rmode",
            "bitmap_rradius",
        ),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_alpha", ::configureAlphaSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_filter", ::configureFilterSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_filter_amount", ::configureFilterAmountSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_filter_color", ::configureFilterColorSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_blur", ::configureBlurSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_rmbg", ::configureRmbgSetting),
        ModuleSetting.ModuleSettingBuilder.build("bitmap_dim", ::configureDimSetting),
    )
}

/**
 * Section filter: the section is offered only when the edited module is a `BitmapModule` or a
 * `MovieModule`.
 */
private fun isBitmapOrMovie(module: RenderModule): Boolean = module is BitmapModule || module is MovieModule

/**
 * Ignores the module, including null, and always returns `HIGH`.
 */
private fun sectionWeight(module: RenderModule?): ModuleSectionWeight = ModuleSectionWeight.HIGH

/**
 * Bitmap picker, applicable to any non-movie module. It is visible only while `bitmap_mode` is
 * `BITMAP`, which is that setting's default. Its empty default means no image has been chosen.
 */
private fun configureBitmapUriSetting(wrapper: ModuleSetting.ModuleSettingBuilder<String>) {
    wrapper.type = ModuleSettingType.URI_BITMAP
    wrapper.nameRes = R.string.editor_settings_bmp_pick
    wrapper.defaultValue = ""
    wrapper.iconRes = R.drawable.ic_image
    wrapper.supportedResolver = { module -> module !is MovieModule }
    wrapper.visibleResolver = { it.getEnum(BitmapMode::class.java, "bitmap_mode") == BitmapMode.BITMAP }
}

/**
 * Vector counterpart of the bitmap picker. It is visible only while `bitmap_mode` is `VECTOR`, so
 * a single mode value never shows both pickers.
 */
private fun configureVectorUriSetting(wrapper: ModuleSetting.ModuleSettingBuilder<String>) {
    wrapper.type = ModuleSettingType.URI_VECTOR
    wrapper.nameRes = R.string.editor_settings_bmp_svg
    wrapper.defaultValue = ""
    wrapper.iconRes = R.drawable.ic_vector
    wrapper.supportedResolver = { module -> module !is MovieModule }
    wrapper.visibleResolver = { it.getEnum(BitmapMode::class.java, "bitmap_mode") == BitmapMode.VECTOR }
}

/**
 * Applies only to `MovieModule`, the exact complement of the bitmap picker's resolver, so the
 * shared name resource never appears twice for one module. It has no `visibleResolver`.
 */
private fun configureMovieUriSetting(wrapper: ModuleSetting.ModuleSettingBuilder<String>) {
    wrapper.type = ModuleSettingType.URI_MOVIE
    wrapper.nameRes = R.string.editor_settings_bmp_pick
    wrapper.defaultValue = ""
    wrapper.iconRes = R.drawable.ic_image
    wrapper.supportedResolver = { module -> module is MovieModule }
}

/**
 * Chooses between the bitmap and vector pickers. Movies are excluded because `bitmap_movie_mode`
 * replaces this setting for them.
 */
private fun configureModeSetting(wrapper: ModuleSetting.ModuleSettingBuilder<BitmapMode>) {
    wrapper.type = ModuleSettingType.OPTION
    wrapper.nameRes = R.string.editor_settings_bmp_mode
    wrapper.defaultValue = BitmapMode.BITMAP
    wrapper.iconRes = R.drawable.ic_bitmap
    wrapper.supportedResolver = { module -> module !is MovieModule }
}

/**
 * Movie playback option, defaulting to `LOOP`; it applies only to `MovieModule`.
 */
private fun configureMovieModeSetting(wrapper: ModuleSetting.ModuleSettingBuilder<MovieMode>) {
    wrapper.type = ModuleSettingType.OPTION
    wrapper.nameRes = R.string.editor_settings_bmp_mode
    wrapper.defaultValue = MovieMode.LOOP
    wrapper.iconRes = R.drawable.ic_bitmap
    wrapper.supportedResolver = { module -> module is MovieModule }
}

/**
 * Has no `supportedResolver`, so it applies to movies too. Its value, read under the key
 * `bitmap_scale_mode`, controls whether width and height are shown.
 */
private fun configureScaleSetting(wrapper: ModuleSetting.ModuleSettingBuilder<BitmapScaleMode>) {
    wrapper.type = ModuleSettingType.OPTION
    wrapper.defaultValue = BitmapScaleMode.FIT_WIDTH
    wrapper.nameRes = R.string.editor_settings_bmp_sizing
    wrapper.iconRes = R.drawable.ic_scale
}

/**
 * Accepts 1 to 9998 inclusive, so 0 and 9999 are rejected, and steps by 5 from a default of 100.
 * It is shown only when the chosen scale mode's `hasWidth()` is true.
 */
private fun configureWidthSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.NUMBER
    wrapper.defaultValue = 100
    wrapper.nameRes = R.string.editor_settings_bmp_width
    wrapper.validator = { _, value -> value in 1..9998 }
    wrapper.increment = 5
    wrapper.iconRes = R.drawable.ic_width
    wrapper.visibleResolver = { it.getEnum(BitmapScaleMode::class.java, "bitmap_scale_mode").hasWidth() }
}

/**
 * Same range, step and default as width. Visibility instead depends on the scale mode's
 * `hasHeight()`.
 */
private fun configureHeightSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.NUMBER
    wrapper.defaultValue = 100
    wrapper.nameRes = R.string.editor_settings_bmp_height
    wrapper.validator = { _, value -> value in 1..9998 }
    wrapper.increment = 5
    wrapper.iconRes = R.drawable.ic_height
    wrapper.visibleResolver = { it.getEnum(BitmapScaleMode::class.java, "bitmap_scale_mode").hasHeight() }
}

/**
 * Opacity as a 0 to 100 progress value. The default of 100 is the top of the accepted range.
 */
private fun configureAlphaSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.PROGRESS
    wrapper.nameRes = R.string.editor_settings_bmp_alpha
    wrapper.defaultValue = 100
    wrapper.validator = { _, value -> value in 0..100 }
    wrapper.iconRes = R.drawable.ic_opacity
}

/**
 * Its value, read under the key `bitmap_filter`, gates both the filter amount and filter color
 * settings below. With the default `NONE`, those two depend on what `NONE` reports from
 * `hasAmount()` and `hasColor()`.
 */
private fun configureFilterSetting(wrapper: ModuleSetting.ModuleSettingBuilder<BitmapColorFilter>) {
    wrapper.type = ModuleSettingType.OPTION
    wrapper.nameRes = R.string.editor_settings_bmp_filter
    wrapper.defaultValue = BitmapColorFilter.NONE
    wrapper.iconRes = R.drawable.ic_filter
}

/**
 * Filter strength in 0 to 100, default 0. It is shown only when the selected filter's
 * `hasAmount()` is true.
 */
private fun configureFilterAmountSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.PROGRESS
    wrapper.defaultValue = 0
    wrapper.nameRes = R.string.editor_settings_bmp_filter_amount
    wrapper.validator = { _, value -> value in 0..100 }
    wrapper.iconRes = R.drawable.ic_amount
    wrapper.visibleResolver = { it.getEnum(BitmapColorFilter::class.java, "bitmap_filter").hasAmount() }
}

/**
 * The color is stored as a string rather than an Int. It is shown only when the selected filter's
 * `hasColor()` is true.
 */
private fun configureFilterColorSetting(wrapper: ModuleSetting.ModuleSettingBuilder<String>) {
    wrapper.type = ModuleSettingType.COLOR
    wrapper.nameRes = R.string.editor_settings_bmp_filter_color
    wrapper.defaultValue = "#FFFF0000"
    wrapper.iconRes = R.drawable.ic_filter_color
    wrapper.visibleResolver = { it.getEnum(BitmapColorFilter::class.java, "bitmap_filter").hasColor() }
}

/**
 * Numeric entry rather than a slider. It accepts 0 to 100 in steps of 5 and is not offered for
 * movies.
 */
private fun configureBlurSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.NUMBER
    wrapper.defaultValue = 0
    wrapper.nameRes = R.string.editor_settings_bmp_blur
    wrapper.validator = { _, value -> value in 0..100 }
    wrapper.iconRes = R.drawable.ic_blur
    wrapper.increment = 5
    wrapper.supportedResolver = { module -> module !is MovieModule }
}

/**
 * A switch whose state is stored as an Int, default 0, with no validator. It is not offered for
 * movies.
 */
private fun configureRmbgSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.SWITCH
    wrapper.defaultValue = 0
    wrapper.nameRes = R.string.editor_settings_bmp_rmbg
    wrapper.iconRes = R.drawable.ic_action_check
    wrapper.supportedResolver = { module -> module !is MovieModule }
}

/**
 * A 0 to 100 slider, default 0. It has no `supportedResolver` or `visibleResolver`, so it applies
 * to both bitmaps and movies.
 */
private fun configureDimSetting(wrapper: ModuleSetting.ModuleSettingBuilder<Int>) {
    wrapper.type = ModuleSettingType.PROGRESS
    wrapper.defaultValue = 0
    wrapper.nameRes = R.string.editor_settings_bmp_dim
    wrapper.iconRes = R.drawable.ic_dim
    wrapper.validator = { _, value -> value in 0..100 }
}

/**
 * Public entry point, built at initialization under id `bitmap`. The `bitmap` prefix set in
 * `configureModuleSection` matches the leading part of every setting key listed.
 */
val bitmapSection: ModuleSpec = ModuleSpec.Builder.create(id = "bitmap", init = ::configureModuleSection)
