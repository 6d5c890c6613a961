/*
 * Defines every color palette the app can use and picks one from an AppColorPalette value. Colors
 * come from numbered slots on AppColorSlots.INSTANCE, turned into Compose colors by slot. There
 * are two full base palettes, dark blue and light blue, each with its own syntax color set and
 * Material Colors. Six more palettes are copies of a base that swap only the highlight color, the
 * Material secondary pair and the syntax set. Top-level values are set up in the order they are
 * written, so each copy must come after the value it copies.
 */
package org.lansaza.lib.theme

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The Long's bits are passed unchanged as the packed ULong inside Compose's Color, rather than
 * read as an ARGB number the way Color(Long) reads it. So each slot must already hold a packed
 * Color value. A negative Long keeps the same bits and becomes a large ULong.
 */
private fun slot(value: Long) = Color(value.toULong())

// --- Syntax colors for the dark palettes ---
private val darkBlueBaseColors = SyntaxColors(
    background = slot(AppColorSlots.INSTANCE.colorSlot02),
    literal = slot(AppColorSlots.INSTANCE.colorSlot33),
    plain = slot(AppColorSlots.INSTANCE.colorSlot15),
    comment = slot(AppColorSlots.INSTANCE.colorSlot52),
    keyword = slot(AppColorSlots.INSTANCE.colorSlot33),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot33),
    parentheses = slot(AppColorSlots.INSTANCE.colorSlot15),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot33),
    operator = slot(AppColorSlots.INSTANCE.colorSlot15),
)

/**
 * Replaces the four roles that share slot 33 in the base (keyword, punctuation, delimiter,
 * literal) with slot 38. Background, plain, comment, parentheses and operator stay as in
 * darkBlueBaseColors. The dark red palette below uses this set.
 */
private val darkBlueVariantColors = darkBlueBaseColors.copy(
    keyword = slot(AppColorSlots.INSTANCE.colorSlot38),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot38),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot38),
    literal = slot(AppColorSlots.INSTANCE.colorSlot38)
)

/**
 * Same pattern as the variant set, with slot 43 for all four accent roles. The dark orange palette
 * uses it.
 */
private val darkBlueAccentColors = darkBlueBaseColors.copy(
    keyword = slot(AppColorSlots.INSTANCE.colorSlot43),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot43),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot43),
    literal = slot(AppColorSlots.INSTANCE.colorSlot43)
)

/**
 * Same pattern with slot 48 for the four accent roles. The dark green palette uses it.
 */
private val darkBlueAltColors = darkBlueBaseColors.copy(
    keyword = slot(AppColorSlots.INSTANCE.colorSlot48),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot48),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot48),
    literal = slot(AppColorSlots.INSTANCE.colorSlot48)
)

// Similar Syntax Colors for Light Blue Theme
private val lightBlueBaseColors = SyntaxColors(
    operator = slot(AppColorSlots.INSTANCE.colorSlot12),
    keyword = slot(AppColorSlots.INSTANCE.colorSlot33),
    background = slot(AppColorSlots.INSTANCE.colorSlot10),
    literal = slot(AppColorSlots.INSTANCE.colorSlot33),
    plain = slot(AppColorSlots.INSTANCE.colorSlot12),
    comment = slot(AppColorSlots.INSTANCE.colorSlot27),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot33),
    parentheses = slot(AppColorSlots.INSTANCE.colorSlot12),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot33),
)
/**
 * Uses the same accent slot, 38, as the dark variant. The light and dark red sets differ only in
 * background, plain, comment, parentheses and operator, which come from lightBlueBaseColors.
 */
private val lightBlueVariantColors = lightBlueBaseColors.copy(
    keyword = slot(AppColorSlots.INSTANCE.colorSlot38),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot38),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot38),
    literal = slot(AppColorSlots.INSTANCE.colorSlot38)
)
/**
 * Light counterpart of the dark accent set, again using slot 43.
 */
private val lightBlueAccentColors = lightBlueBaseColors.copy(
    keyword = slot(AppColorSlots.INSTANCE.colorSlot43),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot43),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot43),
    literal = slot(AppColorSlots.INSTANCE.colorSlot43)
)
/**
 * Light counterpart of the dark alt set, again using slot 48.
 */
private val lightBlueAltColors = lightBlueBaseColors.copy(
    keyword = slot(AppColorSlots.INSTANCE.colorSlot48),
    punctuation = slot(AppColorSlots.INSTANCE.colorSlot48),
    delimiter = slot(AppColorSlots.INSTANCE.colorSlot48),
    literal = slot(AppColorSlots.INSTANCE.colorSlot48)
)

// --- Base AppColors (Dark Blue) ---
val darkBlueAppColors = AppColors(
    switchButtonBackgroundColor = slot(AppColorSlots.INSTANCE.colorSlot15),
    textCommentColor = slot(AppColorSlots.INSTANCE.colorSlot52),
    editTextActiveColor = slot(AppColorSlots.INSTANCE.colorSlot19),
    backgroundColor = slot(AppColorSlots.INSTANCE.colorSlot05),
    textColor = slot(AppColorSlots.INSTANCE.colorSlot02),
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot33),
    colorSeparator = slot(AppColorSlots.INSTANCE.colorSlot35),
    colorActive = slot(AppColorSlots.INSTANCE.colorSlot34),
    editTextHintColor = slot(AppColorSlots.INSTANCE.colorSlot54),
    iconColor = slot(AppColorSlots.INSTANCE.colorSlot18),
    spinnerArrowColor = slot(AppColorSlots.INSTANCE.colorSlot19),
    titleBackgroundColor = slot(AppColorSlots.INSTANCE.colorSlot03),
    materialColors = darkColors(
        primary = slot(AppColorSlots.INSTANCE.colorSlot01),
        primaryVariant = slot(AppColorSlots.INSTANCE.colorSlot02),
        secondary = slot(AppColorSlots.INSTANCE.colorSlot33),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot34),
        background = slot(AppColorSlots.INSTANCE.colorSlot01),
        surface = slot(AppColorSlots.INSTANCE.colorSlot04),
        error = slot(AppColorSlots.INSTANCE.colorSlot53),
        onPrimary = slot(AppColorSlots.INSTANCE.colorSlot15),
        onSecondary = slot(AppColorSlots.INSTANCE.colorSlot15),
        onBackground = slot(AppColorSlots.INSTANCE.colorSlot15),
        onSurface = slot(AppColorSlots.INSTANCE.colorSlot15),
        onError = slot(AppColorSlots.INSTANCE.colorSlot15),
    ),
    syntaxColors = darkBlueBaseColors
)

// --- Base AppColors (Light Blue) ---
val lightBlueAppColors = AppColors(
    switchButtonBackgroundColor = slot(AppColorSlots.INSTANCE.colorSlot12),
    textCommentColor = slot(AppColorSlots.INSTANCE.colorSlot27),
    editTextActiveColor = slot(AppColorSlots.INSTANCE.colorSlot24),
    backgroundColor = slot(AppColorSlots.INSTANCE.colorSlot09),
    textColor = slot(AppColorSlots.INSTANCE.colorSlot10),
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot33),
    colorSeparator = slot(AppColorSlots.INSTANCE.colorSlot35),
    colorActive = slot(AppColorSlots.INSTANCE.colorSlot34),
    editTextHintColor = slot(AppColorSlots.INSTANCE.colorSlot31),
    iconColor = slot(AppColorSlots.INSTANCE.colorSlot11),
    spinnerArrowColor = slot(AppColorSlots.INSTANCE.colorSlot23),
    titleBackgroundColor = slot(AppColorSlots.INSTANCE.colorSlot29),
    materialColors = lightColors(
        primary = slot(AppColorSlots.INSTANCE.colorSlot47),
        primaryVariant = slot(AppColorSlots.INSTANCE.colorSlot10),
        secondary = slot(AppColorSlots.INSTANCE.colorSlot33),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot34),
        background = slot(AppColorSlots.INSTANCE.colorSlot47),
        surface = slot(AppColorSlots.INSTANCE.colorSlot08),
        error = slot(AppColorSlots.INSTANCE.colorSlot06),
        onPrimary = slot(AppColorSlots.INSTANCE.colorSlot07),
        onSecondary = slot(AppColorSlots.INSTANCE.colorSlot15),
        onBackground = slot(AppColorSlots.INSTANCE.colorSlot07),
        onSurface = slot(AppColorSlots.INSTANCE.colorSlot07),
        onError = slot(AppColorSlots.INSTANCE.colorSlot15),
    ),
    syntaxColors = lightBlueBaseColors
)

// --- Specific AppColor Palettes ---

private val darkRedAppColors: AppColors = darkBlueAppColors.copy(
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot38),
    materialColors = darkBlueAppColors.materialColors.copy(
        secondary = slot(AppColorSlots.INSTANCE.colorSlot38),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot39),
    ),
    syntaxColors = darkBlueVariantColors
)

/**
 * Each derived palette copies its base and changes three things. The highlight and Material
 * secondary use the accent slot, secondaryVariant uses the next slot up, and syntaxColors uses the
 * matching syntax set. Here that means 43, then 44, then darkBlueAccentColors. This follows the
 * base, which pairs 33 with 34. Colors.copy keeps isLight from the original, so this palette stays
 * a dark Material palette.
 */
private val darkOrangeAppColors: AppColors = darkBlueAppColors.copy(
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot43),
    materialColors = darkBlueAppColors.materialColors.copy(
        secondary = slot(AppColorSlots.INSTANCE.colorSlot43),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot44),
    ),
    syntaxColors = darkBlueAccentColors
)

/**
 * Green follows the same rule: highlight and secondary use slot 48, secondaryVariant uses 49, and
 * the syntax set is darkBlueAltColors. Every other field, including the separator, icon and
 * background colors, is taken from darkBlueAppColors.
 */
private val darkGreenAppColors: AppColors = darkBlueAppColors.copy(
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot48),
    materialColors = darkBlueAppColors.materialColors.copy(
        secondary = slot(AppColorSlots.INSTANCE.colorSlot48),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot49),
    ),
    syntaxColors = darkBlueAltColors
)

/**
 * Light palettes copy lightBlueAppColors, so isLight stays true through the Material copy. Red
 * uses slot 38 for the highlight and secondary, 39 for secondaryVariant, and the light variant
 * syntax set.
 */
private val lightRedAppColors: AppColors = lightBlueAppColors.copy(
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot38),
    materialColors = lightBlueAppColors.materialColors.copy(
        secondary = slot(AppColorSlots.INSTANCE.colorSlot38),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot39),
    ),
    syntaxColors = lightBlueVariantColors
)

/**
 * Orange on light: slots 43 and 44, with lightBlueAccentColors.
 */
private val lightOrangeAppColors: AppColors = lightBlueAppColors.copy(
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot43),
    materialColors = lightBlueAppColors.materialColors.copy(
        secondary = slot(AppColorSlots.INSTANCE.colorSlot43),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot44),
    ),
    syntaxColors = lightBlueAccentColors
)

/**
 * Green on light: slots 48 and 49, with lightBlueAltColors.
 */
private val lightGreenAppColors: AppColors = lightBlueAppColors.copy(
    textColorHighlight = slot(AppColorSlots.INSTANCE.colorSlot48),
    materialColors = lightBlueAppColors.materialColors.copy(
        secondary = slot(AppColorSlots.INSTANCE.colorSlot48),
        secondaryVariant = slot(AppColorSlots.INSTANCE.colorSlot49),
    ),
    syntaxColors = lightBlueAltColors
)

/**
 * Returns one of the eight values built above, so the same palette always gives back the same
 * instance and nothing is allocated per call.
 */
@Composable
fun appColors(colorPalette: AppColorPalette): AppColors {
    // The when is the return value and has no else branch, so it must cover every AppColorPalette
    // constant. Adding a constant to the enum stops this from compiling until that constant is
    // mapped here.
    return when (colorPalette) {
        // The dark blue and light blue entries return the base palettes directly. The other
        // entries return copies of those bases.
        AppColorPalette.DARK_BLUE -> darkBlueAppColors
        AppColorPalette.DARK_RED -> darkRedAppColors
        AppColorPalette.DARK_ORANGE -> darkOrangeAppColors
        AppColorPalette.DARK_GREEN -> darkGreenAppColors

        AppColorPalette.LIGHT_BLUE -> lightBlueAppColors
        AppColorPalette.LIGHT_RED -> lightRedAppColors
        AppColorPalette.LIGHT_ORANGE -> lightOrangeAppColors
        AppColorPalette.LIGHT_GREEN -> lightGreenAppColors
    }
}
