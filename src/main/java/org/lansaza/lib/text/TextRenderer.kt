package org.lansaza.lib.text

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Draws text centred in a box of the given width, starting textY pixels from the top.
 */
class TextRenderer(private val text: CharSequence, private val width: Float, private val textY: Float = 0f) {

    fun draw(canvas: Canvas, paint: TextPaint) {
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width.toInt().coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .build()
        canvas.save()
        canvas.translate(0f, textY)
        layout.draw(canvas)
        canvas.restore()
    }
}
