/*
 * Fills its bounds with white and light grey squares of cellSize pixels, counted from the top-left
 * corner of the bounds. Alpha and colour filter go to both paints alike.
 */
package org.lansaza.lib.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import org.lansaza.lib.extensions.dpToPx

/**
 * Light and dark grey squares that show through translucent colors.
 */
class CheckerboardDrawable(
    private val cellSize: Int = 8.dpToPx().toInt().coerceAtLeast(1),
) : Drawable() {
    private val lightPaint = Paint().apply { color = Color.WHITE }
    private val darkPaint = Paint().apply { color = Color.LTGRAY }

    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.save()
        // The last row and column overrun the bounds when the size isn't a multiple of cellSize,
        // so clipping keeps them from painting outside.
        canvas.clipRect(b)
        for (x in b.left until b.right step cellSize) {
            for (y in b.top until b.bottom step cellSize) {
                // A cell is light when its column and row indexes have the same parity, so the
                // top-left cell is white; e.g. column 1, row 0 is grey.
                val paint = if (((x - b.left) / cellSize) % 2 == ((y - b.top) / cellSize) % 2) lightPaint else darkPaint
                canvas.drawRect(x.toFloat(), y.toFloat(), (x + cellSize).toFloat(), (y + cellSize).toFloat(), paint)
            }
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        lightPaint.alpha = alpha
        darkPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        lightPaint.colorFilter = colorFilter
        darkPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
