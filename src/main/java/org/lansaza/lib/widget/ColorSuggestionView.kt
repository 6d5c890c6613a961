/*
 * Draws a filled circle in the set colour with a 2-pixel grey ring on top, centred in the view. It
 * is transparent until setBoxColor is called.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A round swatch of one suggested colour with a thin border.
 */
class ColorSuggestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
        strokeWidth = 2f
    }

    fun setBoxColor(color: Int) {
        boxPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is sized to the smaller side, less the stroke width, so the ring isn't cut
        // off at the edges; e.g. a 48x40 view gives radius 18.
        val r = minOf(width, height) / 2f - borderPaint.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, r, boxPaint)
        canvas.drawCircle(width / 2f, height / 2f, r, borderPaint)
    }
}
