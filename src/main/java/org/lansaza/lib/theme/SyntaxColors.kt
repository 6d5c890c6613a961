/*
 * Holds one colour for each syntax role plus a background, and keeps two ready-made sets in the
 * companion object, both filled from the private Swatches palette. The constructor is internal, so
 * code outside this module cannot build its own sets and gets one through defaultSyntaxColors or
 * altSyntaxColors.
 */
package org.lansaza.lib.theme

import androidx.compose.ui.graphics.Color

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
        /**
         * Created once, when the companion object is initialised, so every read of altSyntaxColors
         * hands out this same instance.
         */
        private val AltSyntaxColors = SyntaxColors(
            background = Swatches.base01,
            keyword = Swatches.blue,
            literal = Swatches.cyan,
            comment = Swatches.green,
            punctuation = Swatches.orange,
            parentheses = Swatches.red,
            operator = Swatches.magenta,
            delimiter = Swatches.yellow,
            plain = Swatches.violet,
        )

        private val DefaultSyntaxColors = SyntaxColors(
            background = Swatches.base01,
            keyword = Swatches.blue,
            literal = Swatches.cyan,
            comment = Swatches.green,
            punctuation = Swatches.orange,
            parentheses = Swatches.red,
            operator = Swatches.magenta,
            delimiter = Swatches.yellow,
            plain = Swatches.violet,
        )

        /**
         * The getters return the stored instances rather than new ones; every property is a val
         * holding an immutable Color, so no caller can change what another caller sees.
         */
        val defaultSyntaxColors: SyntaxColors
            get() = DefaultSyntaxColors
        val altSyntaxColors: SyntaxColors
            get() = AltSyntaxColors

        /**
         * Private palette that the sets above pick from by role: the Solarized colours, under their
         * Solarized names. Each Color(Long) literal is ARGB with alpha FF, so every swatch is fully
         * opaque.
         */
        private object Swatches {
            val base03 = Color(0xFF002B36)
            val base02 = Color(0xFF073642)
            val base01 = Color(0xFF586E75)
            val base00 = Color(0xFF657B83)
            val base0 = Color(0xFF839496)
            val base1 = Color(0xFF93A1A1)
            val base2 = Color(0xFFEEE8D5)
            val base3 = Color(0xFFFDF6E3)
            val yellow = Color(0xFFB58900)
            val orange = Color(0xFFCB4B16)
            val red = Color(0xFFDC322F)
            val magenta = Color(0xFFD33682)
            val violet = Color(0xFF6C71C4)
            val blue = Color(0xFF268BD2)
            val cyan = Color(0xFF2AA198)
            val green = Color(0xFF859900)
        }
    }
}
