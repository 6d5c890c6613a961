/*
 * Replaces whatever text a field holds with a fixed "Hello World" string in which the first
 * letters of the two words get their own span styles.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle

internal object AnnotatedVisualTransformation : VisualTransformation {
    /**
     * The input text is ignored, so the field shows this same string no matter what is typed.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        val newText = buildAnnotatedString {
            withStyle(SpanStyle(color = Color.c())) {
                append("H")
            }
            append("ello ")
            withStyle(SpanStyle(color = Color.q(), fontWeight = FontWeight.c())) {
                append("W")
            }
            append("orld")
        }
        // Identity mapping passes cursor and selection offsets through unchanged, so offsets only
        // line up when the input is as long as the 11-character display string.
        return TransformedText(newText, OffsetMapping.Identity)
    }
}
