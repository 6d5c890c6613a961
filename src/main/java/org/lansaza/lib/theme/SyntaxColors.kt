package org.lansaza.lib.theme

import androidx.compose.ui.graphics.Color

/**
 * The constructor is internal, so code outside this module gets instances only through
 * defaultSyntaxColors or altSyntaxColors.
 */
data class SyntaxColors internal constructor(
    val background: Color,
    val keyword: Color,
    val literal: Color,
    val comment: Color,
    val punctuation: Color,
    val parentheses: Color,
    val operator: Color,
    val delimiter: Color,
    val plain: Color,
) {
    companion object {
        private val AltSyntaxColors = SyntaxColors(
            background = Swatches.swatch3,
            keyword = Swatches.swatch14,
            literal = Swatches.swatch15,
            comment = Swatches.swatch16,
            punctuation = Swatches.swatch10,
            parentheses = Swatches.swatch11,
            operator = Swatches.swatch12,
            delimiter = Swatches.swatch9,
            plain = Swatches.swatch13,
        )

        private val DefaultSyntaxColors = SyntaxColors(
            background = Swatches.swatch3,
            keyword = Swatches.swatch14,
            literal = Swatches.swatch15,
            comment = Swatches.swatch16,
            punctuation = Swatches.swatch10,
            parentheses = Swatches.swatch11,
            operator = Swatches.swatch12,
            delimiter = Swatches.swatch9,
            plain = Swatches.swatch13,
        )

        /**
         * Every access returns the same shared instance. Use copy() on this data class to get a
         * changed set without touching the shared one.
         */
        val defaultSyntaxColors: SyntaxColors
            get() = DefaultSyntaxColors
        val altSyntaxColors: SyntaxColors
            get() = AltSyntaxColors

        /**
         * Private palette that the sets above pick from by role. Each Color(Long) literal is ARGB
         * with alpha FF, so every swatch is fully opaque.
         */
        private object Swatches {
            val swatch1 = Color(0xFF002B36)
            val swatch2 = Color(0xFF073642)
            val swatch3 = Color(0xFF586E75)
            val swatch4 = Color(0xFF657B83)
            val swatch5 = Color(0xFF839496)
            val swatch6 = Color(0xFF93A1A1)
            val swatch7 = Color(0xFFEEE8D5)
            val swatch8 = Color(0xFFFDF6E3)
            val swatch9 = Color(0xFFB58900)
            val swatch10 = Color(0xFFCB4B16)
            val swatch11 = Color(0xFFDC322F)
            val swatch12 = Color(0xFFD33682)
            val swatch13 = Color(0xFF6C71C4)
            val swatch14 = Color(0xFF268BD2)
            val swatch15 = Color(0xFF2AA198)
            val swatch16 = Color(0xFF859900)
        }
    }
}
