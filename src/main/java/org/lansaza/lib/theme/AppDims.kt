/*
 * Supplies spacing and type sizes for composables: a full default set and a compact copy for
 * narrow screens, chosen by appDims from the current screen width. Helpers convert between dp and
 * pixels with the current screen density.
 */
package org.lansaza.lib.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * App dimensions: font sizes, corner radii and spacings.
 */
@Immutable
data class AppDimens(
    val baseFontSize: TextUnit = 14.sp,
    val smallFontSize: TextUnit = 11.sp,
    val mediumFontSize: TextUnit = 13.sp,
    val subtitleFontSize: TextUnit = 12.sp,
    val h1FontSize: TextUnit = 96.sp,
    val h2FontSize: TextUnit = 60.sp,
    val h3FontSize: TextUnit = 48.sp,
    val h4FontSize: TextUnit = 34.sp,
    val h5FontSize: TextUnit = 24.sp,
    val h6FontSize: TextUnit = 20.sp,
    val smallCornerRadius: Dp = 4.dp,
    val mediumCornerRadius: Dp = 8.dp,
    val largeCornerRadius: Dp = 16.dp,
    val small: Dp = 4.dp,
    val medium: Dp = 8.dp,
    val large: Dp = 16.dp,
    val spacing: Dp = 8.dp,
    val padding: Dp = 8.dp,
    val contentPadding: Dp = 16.dp,
    val screenPadding: Dp = 16.dp,
    val buttonMinWidth: Dp = 96.dp,
    val paddingHorizontal: Dp = 12.dp,
    val paddingVertical: Dp = 8.dp,
    val marginHorizontal: Dp = 16.dp,
    val marginVertical: Dp = 8.dp,
    val iconButtonPaddingHorizontal: Dp = 4.dp,
    val iconButtonPaddingVertical: Dp = 4.dp,
    val toolbarButtonPaddingHorizontal: Dp = 8.dp,
    val boxMinHeight: Dp = 48.dp,
)

/**
 * Width in dp. The comparison is strict, so 299 dp picks compactDims and 300 dp picks defaultDims.
 */
private const val compactWidthThreshold = 300

private val defaultDims = AppDimens()

/**
 * Only six values shrink; every other field keeps its default.
 */
private val compactDims = defaultDims.copy(
    baseFontSize = 13.sp,
    mediumFontSize = 12.sp,
    large = 12.dp,
    contentPadding = 12.dp,
    screenPadding = 8.dp,
    buttonMinWidth = 72.dp,
)

/**
 * Narrow screens get the compact dimensions.
 */
val appDims: AppDimens
    /**
     * Reading LocalConfiguration makes callers recompose when the configuration changes, for
     * example on rotation. A 360 dp wide screen gets defaultDims.
     */
    @Composable get() = if (LocalConfiguration.current.screenWidthDp < compactWidthThreshold) compactDims else defaultDims

/**
 * Gives the default set regardless of width and needs no composition.
 */
fun getDefaultDims(): AppDimens = defaultDims

/**
 * Pixels are dp times density: 8.dp at density 2.75 gives 22f.
 */
@Composable
fun dpToPx(dp: Dp): Float = dp.value * LocalDensity.current.density

/**
 * This is the inverse: 22 px at density 2.75 gives 8.dp. The division is done in floats, so
 * fractional dp are kept.
 */
@Composable
fun pxToDp(px: Int): Dp = (px / LocalDensity.current.density).dp

@Composable
fun Dp.toPx(): Float = dpToPx(this)

@Composable
fun Int.toDp(): Dp = pxToDp(this)
