/*
 * Exposes the app theme through composition locals and keeps the Material theme in step with it.
 * The first AppTheme composable provides colors, dims, shapes and typography, then hands their
 * Material parts to MaterialTheme. The AppTheme object reads the provided values back at any call
 * site below. The second overload maps a Theme option and build variant to a palette and delegates
 * to the first.
 */
package org.lansaza.lib.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.options.Theme

/**
 * A new provided value recomposes the whole subtree under the provider rather than tracking
 * readers. The lambdas give the values seen when no AppTheme is above, such as dark blue colors.
 */
val LocalAppColors = staticCompositionLocalOf { darkBlueAppColors }
val LocalAppDimens = staticCompositionLocalOf { getDefaultDims() }
val LocalAppShapes = staticCompositionLocalOf { defaultShapes() }
val LocalAppTypography = staticCompositionLocalOf { getDefaultTypography() }

/**
 * Contains functions to access the current theme values provided at the call site's position in
 * the hierarchy.
 */
object AppTheme {
    /**
     * Each getter reads the nearest provided value, so it works only during composition.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
    val dims: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current
    val shapes: AppShapes
        @Composable @ReadOnlyComposable get() = LocalAppShapes.current
    val typography: AppTypography
        @Composable @ReadOnlyComposable get() = LocalAppTypography.current
}

/**
 * Provides the app colors, dimensions, shapes and typography to [content]
 * and applies them to the Material theme.
 */
@Composable
fun AppTheme(
    dims: AppDimens = appDims,
    palette: org.lansaza.lib.theme.AppColorPalette = if (isSystemInDarkTheme()) org.lansaza.lib.theme.AppColorPalette.DARK_BLUE else org.lansaza.lib.theme.AppColorPalette.LIGHT_RED,
    colors: AppColors = appColors(palette),
    fontFamilies: AppFontFamilies = appFontFamilies(),
    typography: AppTypography = createTypography(fontFamilies, colors, dims),
    shapes: AppShapes = shapesFromDims(dims),
    content: @Composable () -> Unit
) {
    // Defaults are evaluated in parameter order, so typography and shapes derive from the dims and
    // colors passed here. MaterialTheme sits inside the provider so content sees both themes.
    CompositionLocalProvider(
        LocalAppColors provides colors,
        LocalAppDimens provides dims,
        LocalAppShapes provides shapes,
        LocalAppTypography provides typography
    ) {
        // Apply the app theme to the Material components
        MaterialTheme(
            colors = colors.materialColors,
            typography = typography.materialTypography,
            shapes = shapes.materialShapes,
            content = content
        )
    }
}

@Composable
fun AppTheme(
    theme: Theme?,
    variant: PresetVariant = BuildEnv.currentVariant(),
    content: @Composable (() -> Unit),
) {
    // A null theme, or any value other than the two light options, takes the dark branch.
    val palette = when (theme) {
        // For example, Theme.LIGHT with the widget variant gives LIGHT_ORANGE, and an unlisted
        // variant gives LIGHT_BLUE.
        Theme.LIGHT, Theme.LIGHT_NEW -> when {
            // Select light palette based on build flavor; fallback to BLUE
            variant == PresetVariant.lockscreen -> org.lansaza.lib.theme.AppColorPalette.LIGHT_RED
            variant == PresetVariant.widget -> org.lansaza.lib.theme.AppColorPalette.LIGHT_ORANGE
            variant == PresetVariant.watchface -> org.lansaza.lib.theme.AppColorPalette.LIGHT_GREEN
            else -> org.lansaza.lib.theme.AppColorPalette.LIGHT_BLUE
        }
        else -> when {
            // Select dark palette based on build flavor; fallback to BLUE
            variant == PresetVariant.lockscreen -> org.lansaza.lib.theme.AppColorPalette.DARK_RED
            variant == PresetVariant.widget -> org.lansaza.lib.theme.AppColorPalette.DARK_ORANGE
            variant == PresetVariant.watchface -> org.lansaza.lib.theme.AppColorPalette.DARK_GREEN
            else -> org.lansaza.lib.theme.AppColorPalette.DARK_BLUE
        }
    }

    // Only the palette is passed, so the other values fall back to the first overload's defaults,
    // and the system dark setting is not consulted.
    AppTheme(palette = palette, content = content)
}
