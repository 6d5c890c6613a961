package org.lansaza.lib.theme

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

// --- Syntax colors for the dark palettes ---
private val darkBlueBaseColors = SyntaxColors(
    text = AppColorSlots.ColorSlot02,
    tag = AppColorSlots.ColorSlot33,
    attribute = AppColorSlots.ColorSlot15,
    comment = AppColorSlots.ColorSlot52,
    keyword = AppColorSlots.ColorSlot33,
    punctuation = AppColorSlots.ColorSlot33,
    parentheses = AppColorSlots.ColorSlot15,
    delimiter = AppColorSlots.ColorSlot33,
    identifier = AppColorSlots.ColorSlot15,
)

/**
 * copy() replaces only the four accent roles. Text, attribute, comment, parentheses and identifier
 * stay those of the dark base. Slot 38 matches the red palettes' highlight.
 */
private val darkBlueVariantColors = darkBlueBaseColors.copy(
    keyword = AppColorSlots.ColorSlot38,
    punctuation = AppColorSlots.ColorSlot38,
    delimiter = AppColorSlots.ColorSlot38,
    tag = AppColorSlots.ColorSlot38
)

/**
 * Slot 43 matches the orange palettes' highlight and secondary.
 */
private val darkBlueAccentColors = darkBlueBaseColors.copy(
    keyword = AppColorSlots.ColorSlot43,
    punctuation = AppColorSlots.ColorSlot43,
    delimiter = AppColorSlots.ColorSlot43,
    tag = AppColorSlots.ColorSlot43
)

/**
 * Slot 48 matches the green palettes' highlight and secondary, whose secondaryVariant is slot 49.
 */
private val darkBlueAltColors = darkBlueBaseColors.copy(
    keyword = AppColorSlots.ColorSlot48,
    punctuation = AppColorSlots.ColorSlot48,
    delimiter = AppColorSlots.ColorSlot48,
    tag = AppColorSlots.ColorSlot48
)

// Similar Syntax Colors for Light Blue Theme
private val lightBlueBaseColors = SyntaxColors(
    identifier = AppColorSlots.ColorSlot33,
    keyword = AppColorSlots.ColorSlot33,
    text = AppColorSlots.ColorSlot10,
    tag = AppColorSlots.ColorSlot33,
    attribute = AppColorSlots.ColorSlot12,
    comment = AppColorSlots.ColorSlot27,
    punctuation = AppColorSlots.ColorSlot33,
    parentheses = AppColorSlots.ColorSlot12,
    delimiter = AppColorSlots.ColorSlot33,
)
/**
 * Light variants use the same accent slots (38, 43, 48) as the dark ones. Only the inherited base
 * roles differ, for example text is slot 10 here and slot 02 in the dark base.
 */
private val lightBlueVariantColors = lightBlueBaseColors.copy(
    keyword = AppColorSlots.ColorSlot38,
    punctuation = AppColorSlots.ColorSlot38,
    delimiter = AppColorSlots.ColorSlot38,
    tag = AppColorSlots.ColorSlot38
)
private val lightBlueAccentColors = lightBlueBaseColors.copy(
    keyword = AppColorSlots.ColorSlot43,
    punctuation = AppColorSlots.ColorSlot43,
    delimiter = AppColorSlots.ColorSlot43,
    tag = AppColorSlots.ColorSlot43
)
private val lightBlueAltColors = lightBlueBaseColors.copy(
    keyword = AppColorSlots.ColorSlot48,
    punctuation = AppColorSlots.ColorSlot48,
    delimiter = AppColorSlots.ColorSlot48,
    tag = AppColorSlots.ColorSlot48
)

// --- Base AppColors (Dark Blue) ---
val darkBlueAppColors = AppColors(
    switchButtonBackgroundColor = AppColorSlots.ColorSlot15,
    textCommentColor = AppColorSlots.ColorSlot52,
    editTextActiveColor = AppColorSlots.ColorSlot19,
    backgroundColor = AppColorSlots.ColorSlot05,
    textColor = AppColorSlots.ColorSlot02,
    textColorHighlight = AppColorSlots.ColorSlot33,
    colorSeparator = AppColorSlots.ColorSlot35,
    colorActive = AppColorSlots.ColorSlot34,
    editTextHintColor = AppColorSlots.ColorSlot54,
    iconColor = AppColorSlots.ColorSlot18,
    spinnerArrowColor = AppColorSlots.ColorSlot19,
    titleBackgroundColor = AppColorSlots.ColorSlot03,
    materialColors = darkColors(
        primary = AppColorSlots.ColorSlot01,
        primaryVariant = AppColorSlots.ColorSlot02,
        secondary = AppColorSlots.ColorSlot33,
        secondaryVariant = AppColorSlots.ColorSlot34,
        background = AppColorSlots.ColorSlot01,
        surface = AppColorSlots.ColorSlot04,
        error = AppColorSlots.ColorSlot53,
        onPrimary = AppColorSlots.ColorSlot15,
        onSecondary = AppColorSlots.ColorSlot15,
        onBackground = AppColorSlots.ColorSlot15,
        onSurface = AppColorSlots.ColorSlot15,
        onError = AppColorSlots.ColorSlot15,
    ),
    syntaxColors = darkBlueBaseColors
)

// --- Base AppColors (Light Blue) ---
val lightBlueAppColors = AppColors(
    switchButtonBackgroundColor = AppColorSlots.ColorSlot12,
    textCommentColor = AppColorSlots.ColorSlot27,
    editTextActiveColor = AppColorSlots.ColorSlot24,
    backgroundColor = AppColorSlots.ColorSlot09,
    textColor = AppColorSlots.ColorSlot10,
    textColorHighlight = AppColorSlots.ColorSlot33,
    colorSeparator = AppColorSlots.ColorSlot35,
    colorActive = AppColorSlots.ColorSlot34,
    editTextHintColor = AppColorSlots.ColorSlot31,
    iconColor = AppColorSlots.ColorSlot11,
    spinnerArrowColor = AppColorSlots.ColorSlot23,
    titleBackgroundColor = AppColorSlots.ColorSlot29,
    materialColors = lightColors(
        primary = AppColorSlots.ColorSlot47,
        primaryVariant = AppColorSlots.ColorSlot10,
        secondary = AppColorSlots.ColorSlot33,
        secondaryVariant = AppColorSlots.ColorSlot34,
        background = AppColorSlots.ColorSlot47,
        surface = AppColorSlots.ColorSlot08,
        error = AppColorSlots.ColorSlot06,
        onPrimary = AppColorSlots.ColorSlot07,
        onSecondary = AppColorSlots.ColorSlot15,
        onBackground = AppColorSlots.ColorSlot07,
        onSurface = AppColorSlots.ColorSlot07,
        onError = AppColorSlots.ColorSlot15,
    ),
    syntaxColors = lightBlueBaseColors
)

// --- Specific AppColor Palettes ---

private val darkRedAppColors: AppColors = darkBlueAppColors.copy(
    textColorHighlight = AppColorSlots.ColorSlot38,
    materialColors = darkBlueAppColors.materialColors.copy(
        secondary = AppColorSlots.ColorSlot38,
        secondaryVariant = AppColorSlots.ColorSlot39,
    ),
    syntaxColors = darkBlueVariantColors
)

/**
 * Each accent palette uses one slot for textColorHighlight, secondary and its syntax keyword, tag,
 * punctuation and delimiter (43 here), and the following slot for secondaryVariant (44). Change
 * them together to keep the palette consistent.
 */
private val darkOrangeAppColors: AppColors = darkBlueAppColors.copy(
    textColorHighlight = AppColorSlots.ColorSlot43,
    materialColors = darkBlueAppColors.materialColors.copy(
        secondary = AppColorSlots.ColorSlot43,
        secondaryVariant = AppColorSlots.ColorSlot44,
    ),
    syntaxColors = darkBlueAccentColors
)

private val darkGreenAppColors: AppColors = darkBlueAppColors.copy(
    textColorHighlight = AppColorSlots.ColorSlot48,
    materialColors = darkBlueAppColors.materialColors.copy(
        secondary = AppColorSlots.ColorSlot48,
        secondaryVariant = AppColorSlots.ColorSlot49,
    ),
    syntaxColors = darkBlueAltColors
)

/**
 * Copying the light base keeps its lightColors result, so isLight stays true and only secondary
 * and secondaryVariant change. The same holds for the dark copies, which keep the darkColors flag.
 */
private val lightRedAppColors: AppColors = lightBlueAppColors.copy(
    textColorHighlight = AppColorSlots.ColorSlot38,
    materialColors = lightBlueAppColors.materialColors.copy(
        secondary = AppColorSlots.ColorSlot38,
        secondaryVariant = AppColorSlots.ColorSlot39,
    ),
    syntaxColors = lightBlueVariantColors
)

private val lightOrangeAppColors: AppColors = lightBlueAppColors.copy(
    textColorHighlight = AppColorSlots.ColorSlot43,
    materialColors = lightBlueAppColors.materialColors.copy(
        secondary = AppColorSlots.ColorSlot43,
        secondaryVariant = AppColorSlots.ColorSlot44,
    ),
    syntaxColors = lightBlueAccentColors
)

private val lightGreenAppColors: AppColors = lightBlueAppColors.copy(
    textColorHighlight = AppColorSlots.ColorSlot48,
    materialColors = lightBlueAppColors.materialColors.copy(
        secondary = AppColorSlots.ColorSlot48,
        secondaryVariant = AppColorSlots.ColorSlot49,
    ),
    syntaxColors = lightBlueAltColors
)

/**
 * Returns one of eight prebuilt top-level instances, so repeated calls with the same palette give
 * the same object rather than building new colors.
 */
@Composable
fun appColors(colorPalette: AppColorPalette): AppColors {
    // The when has no else branch, so a palette value added without a mapping here fails to
    // compile instead of falling back to a default.
    return when (colorPalette) {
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
