/*
 * Builds the app's text styles from a set of font families, colors and dimensions. A top-level
 * mutable fontFamilies holds the bundled font resources, and both accessor functions return
 * whatever it holds at the time of the call. getDefaultTypography feeds those families, together
 * with fixed colors and dims, into createTypography. That function derives every style by copying
 * a few base styles with overrides, then packs three custom styles and a Material Typography into
 * an AppTypography.
 */
package org.lansaza.lib.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.lansaza.lib.R

/**
 * The three families the typography draws from. details is the family of the base style,
 * detailsMono is the monospaced variant, and body is used only by the h1 to h6 headings.
 */
data class AppFontFamilies(
    val details: FontFamily,
    val detailsMono: FontFamily,
    val body: FontFamily,
)

/**
 * Declared var, so assigning a new value changes what both accessors below return on their next
 * call. Typographies already built keep the FontFamily objects they were created with.
 */
var fontFamilies = AppFontFamilies(
    details = FontFamily(
        Font(
            resId = R.font.titillium_web_400_regular,
            weight = FontWeight.Normal,
        ),
        Font(
            resId = R.font.titillium_web_700_bold,
            weight = FontWeight.Bold,
        ),
    ),
    detailsMono = FontFamily(
        Font(
            resId = R.font.ibm_plex_mono_400_regular,
            weight = FontWeight.Normal,
        ),
    ),
    body = FontFamily(
        Font(
            resId = R.font.ibm_plex_sans_400_regular,
            weight = FontWeight.Normal,
        ),
        Font(
            resId = R.font.ibm_plex_sans_500_medium,
            weight = FontWeight.Medium,
        ),
        Font(
            resId = R.font.ibm_plex_sans_600_semi_bold,
            weight = FontWeight.SemiBold,
        ),
        Font(
            resId = R.font.ibm_plex_sans_700_bold,
            weight = FontWeight.Bold,
        ),
    )
)

@Composable
fun appFontFamilies(): AppFontFamilies {
    return fontFamilies
}

fun getFontFamilyDefaults(): AppFontFamilies {
    return fontFamilies
}

/**
 * Builds a new typography on each call from the current fontFamilies and the fixed
 * darkBlueAppColors and getDefaultDims() inputs.
 */
fun getDefaultTypography(): AppTypography = createTypography(
    fontFamilies = getFontFamilyDefaults(),
    colors = darkBlueAppColors,
    dims = getDefaultDims()
)

fun createTypography(fontFamilies: AppFontFamilies, colors: AppColors, dims: AppDimens): AppTypography {
    // Root of every style below: details family, normal weight, dims.baseFontSize and a 0.0321 sp
    // letter spacing. Each style made with copy inherits any field it does not override, such as
    // the text color.
    val baseTextStyle = TextStyle(
        color = colors.text,
        fontSize = dims.baseFontSize,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamilies.details,
        letterSpacing = 0.0321.sp
    )
    // Used only for h1 to h6, so every heading is bold, in the body family, with zero letter
    // spacing.
    val bodyTextStyle = baseTextStyle.copy(
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamilies.body,
        letterSpacing = 0.sp
    )
    // Only the family changes here, so overline and the two mono styles keep the base weight and
    // the 0.0321 sp spacing.
    val baseMonoTextStyle = baseTextStyle.copy(
        fontFamily = fontFamilies.detailsMono,
    )
    // details and detailsMono share dims.smallFontSize with a fixed 13 sp line height, so a larger
    // smallFontSize in dims does not raise the line height.
    val detailsTextStyle = baseTextStyle.copy(
        fontSize = dims.smallFontSize,
        lineHeight = 13.sp
    )
    val detailsMonoTextStyle = baseMonoTextStyle.copy(
        fontSize = dims.smallFontSize,
        lineHeight = 13.sp
    )
    val bodyMonoTextStyle = baseMonoTextStyle.copy(
        fontSize = dims.mediumFontSize,
        lineHeight = 18.sp
    )

    // body1 and body2 derive from the base style, not from bodyTextStyle, so they use the details
    // family at normal weight. body1 keeps baseFontSize with 21 sp lines, and body2 takes
    // mediumFontSize with 18 sp lines.
    val bodyLayout = baseTextStyle.copy(
        lineHeight = 21.sp
    )
    val bodyLargeLayout = baseTextStyle.copy(
        fontSize = dims.mediumFontSize,
        lineHeight = 18.sp
    )
    // button is not passed, so it keeps the Material library default instead of a style from this
    // function. subtitle1 and subtitle2 use fixed 16 and 14 sp sizes, and every line height is
    // fixed, so only the sizes read from dims follow the dims.
    val materialTypography = Typography(
        caption = baseTextStyle.copy(
            fontSize = dims.subtitleFontSize,
            lineHeight = 16.sp
        ),
        overline = baseMonoTextStyle.copy(
            fontSize = dims.subtitleFontSize,
            letterSpacing = 1.923.sp,
            lineHeight = 16.sp
        ),
        subtitle1 = baseTextStyle.copy(
            fontSize = 16.sp,
            letterSpacing = 0.3.sp
        ),
        subtitle2 = baseTextStyle.copy(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.5.sp
        ),
        h1 = bodyTextStyle.copy(
            fontSize = dims.h1FontSize,
            lineHeight = 109.sp
        ),
        h2 = bodyTextStyle.copy(
            fontSize = dims.h2FontSize,
            lineHeight = 91.sp
        ),
        h3 = bodyTextStyle.copy(
            fontSize = dims.h3FontSize,
            lineHeight = 70.sp
        ),
        h4 = bodyTextStyle.copy(
            fontSize = dims.h4FontSize,
            lineHeight = 40.sp
        ),
        h5 = bodyTextStyle.copy(
            fontSize = dims.h5FontSize,
            lineHeight = 33.sp
        ),
        h6 = bodyTextStyle.copy(
            fontSize = dims.h6FontSize,
            lineHeight = 24.sp
        ),
        body1 = bodyLayout,
        body2 = bodyLargeLayout,
    )
    return AppTypography(
        details = detailsTextStyle,
        detailsMono = detailsMonoTextStyle,
        bodyMono = bodyMonoTextStyle,
        materialTypography = materialTypography
    )
}
