/*
 * Gathers the app's colours in one immutable value: twelve view palette slots, a Material Colors
 * set and the formula syntax colours. The getters below compute role colours on every read, mostly
 * from materialColors, so a theme changes all roles by supplying a different Colors value. Several
 * roles share one source colour.
 */
package org.lansaza.lib.theme

import androidx.compose.material.Colors
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * App colors: the palette slots of the views plus the Material colors and the formula syntax
 * colors. The role getters below read from these.
 */
@Immutable
data class AppColors(
    val switchButtonBackgroundColor: Color,
    val textCommentColor: Color,
    val editTextActiveColor: Color,
    val backgroundColor: Color,
    val textColor: Color,
    val textColorHighlight: Color,
    val colorSeparator: Color,
    val colorActive: Color,
    val editTextHintColor: Color,
    val iconColor: Color,
    val spinnerArrowColor: Color,
    val titleBackgroundColor: Color,
    val materialColors: Colors,
    val syntaxColors: SyntaxColors,
) {
    /**
     * Role names map onto Material slots: primaryDark is primaryVariant and accent is secondary.
     */
    val primary: Color get() = materialColors.primary
    val primaryDark: Color get() = materialColors.primaryVariant
    val accent: Color get() = materialColors.secondary
    val secondaryVariant: Color get() = materialColors.secondaryVariant
    val background: Color get() = materialColors.background
    val surface: Color get() = materialColors.surface
    val error: Color get() = materialColors.error
    val onSurface: Color get() = materialColors.onSurface
    val content: Color get() = materialColors.onSurface
    /**
     * Faded roles keep the onSurface RGB and replace only the alpha: 0.74 for secondary text and
     * labels, 0.5 for hints and 0.38 for disabled. For example, an opaque onSurface gives a hint
     * at half opacity.
     */
    val onSurfaceVariant: Color get() = materialColors.onSurface.copy(alpha = 0.74f)
    val text: Color get() = materialColors.onBackground
    val textPrimary: Color get() = materialColors.onSurface
    val textSecondary: Color get() = materialColors.onSurface.copy(alpha = 0.74f)
    val textDisabled: Color get() = materialColors.onSurface.copy(alpha = 0.38f)
    val disabled: Color get() = materialColors.onSurface.copy(alpha = 0.38f)
    val label: Color get() = materialColors.onSurface.copy(alpha = 0.74f)
    val hint: Color get() = materialColors.onSurface.copy(alpha = 0.5f)
    val icon: Color get() = materialColors.onSurface
    val iconTint: Color get() = materialColors.onSurface
    val cursor: Color get() = materialColors.secondary
    /**
     * border, outline and inputBorder all return colorSeparator, so changing that one slot changes
     * all three.
     */
    val border: Color get() = colorSeparator
    val outline: Color get() = colorSeparator
    val inputBorder: Color get() = colorSeparator
    val inputBackground: Color get() = materialColors.surface
    val previewBackground: Color get() = titleBackgroundColor
    val floatingActionButtonColor: Color get() = materialColors.secondary
    val formula: SyntaxColors get() = syntaxColors
    val formulaColors: SyntaxColors get() = syntaxColors
}
