/*
 * Paints a linear gradient over the whole draw area. drawRect with no size fills the full
 * DrawScope, while the constructor size is only reported as the intrinsic size.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Comes vertical by default.
 */
class LinearGradientPainter(
    private val size: Size,
    private val colors: List<Color>,
    private val startOffset: Offset = Offset.Zero,
    private val endOffset: Offset = Offset(0f, size.height),
    private val tileMode: TileMode = TileMode.Clamp
) : Painter() {
    override val intrinsicSize: Size = size

    override fun DrawScope.onDraw() {
        // The offsets are in draw-area coordinates. With TileMode.Clamp, the end colours carry on
        // beyond the start and end points. A new Brush is built on every draw.
        val brush = Brush.linearGradient(colors, startOffset, endOffset, tileMode)
        drawRect(brush = brush)
    }
}
