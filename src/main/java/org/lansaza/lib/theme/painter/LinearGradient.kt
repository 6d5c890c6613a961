/*
 * A composable wrapper that returns a LinearGradientPainter. When endOffset is left out, the
 * gradient runs from the top down to size.height, and the tile mode stays at the painter's
 * default.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun linearGradient(
    size: Size,
    colors: List<Color>,
    offset: Offset = Offset.Zero,
    endOffset: Offset = Offset(0f, size.height),
): Painter {
    return LinearGradientPainter(size, colors, offset, endOffset)
}
