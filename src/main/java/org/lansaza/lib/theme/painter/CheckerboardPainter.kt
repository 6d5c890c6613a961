/*
 * Paints a two-colour checkerboard of square cells, starting at the top-left corner of the draw
 * area. onDraw saves the canvas, clips it to the draw bounds, walks the grid in cellSize steps and
 * then restores the canvas, so the clip does not affect later drawing. The size given to the
 * constructor is only reported as the intrinsic size; the cells follow the DrawScope size.
 */
package org.lansaza.lib.theme.painter

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class CheckerboardPainter(
    private val size: Size,
    private val cellSize: Int,
    private val color1: Color = Color.White,
    private val color2: Color = Color.Black,
) : Painter() {
    override val intrinsicSize: Size = size

    override fun DrawScope.onDraw() {
        // Returns before save when the width or height is zero, so the save and restore below
        // always come in pairs.
        if (this.size.isEmpty())
            return

        drawContext.canvas.save()
        // Keep the cells inside the draw area
        drawContext.canvas.clipRect(0f, 0f, this.size.width, this.size.height)

        val paint1 = Paint().apply {
            isAntiAlias = true
            color = color1
        }
        val paint2 = Paint().apply {
            isAntiAlias = true
            color = color2
        }

        // The loop bounds truncate the size to Int, and the step needs cellSize above zero. The
        // last cell in a row or column may reach past the edge, and the clip cuts it off. Example:
        // with cellSize 10, x=20 and y=10 give column 2 and row 1, whose parities differ, so that
        // cell gets color2.
        for (x in 0 until this.size.width.toInt() step cellSize) {
            for (y in 0 until this.size.height.toInt() step cellSize) {
                // Alternate the two paints from cell to cell
                val paint = if ((x / cellSize) % 2 == (y / cellSize) % 2) paint1 else paint2
                drawContext.canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    (x + cellSize).toFloat(),
                    (y + cellSize).toFloat(),
                    paint
                )
            }
        }

        drawContext.canvas.restore()
    }
}
