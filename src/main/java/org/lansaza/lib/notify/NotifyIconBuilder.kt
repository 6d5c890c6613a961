/*
 * Draws a notification icon bitmap from a text expression. The with-methods set the template,
 * flags, typeface, padding and text offset, and then draw is called repeatedly. The builder's
 * flags start as ALL, withUpdateFlags adds to them, and they are cleared after each repaint. draw
 * repaints only when these flags match the variables of the template and returns whether it did.
 * The text is evaluated, then laid out in black by TextRenderer.
 */
package org.lansaza.lib.notify

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.text.TextRenderer

class NotifyIconBuilder(kContext: KContext) {
    private val parser: ExpressionTemplate = ExpressionTemplate(kContext)
    private val paint: TextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private val updateFlags = UpdateFlags().addFlags(UpdateFlags.ALL)

    private var icon: NotifyIcon = NotifyIcon.KUSTOM_ICON
    private var padding: Float = 0.toFloat()
    private var textY: Float = 0.toFloat()

    private val iconType: NotifyIconType
        get() = NotifyIconType.TEXT

    private val parserUpdateFlags: UpdateFlags
        get() = parser.getVariables()

    fun draw(bitmap: Bitmap): Boolean {
        val updateNeeded = updateFlags.matches(parserUpdateFlags)
        if (updateNeeded) {
            // Clearing here means the next repaint waits until new flags are added through
            // withUpdateFlags.
            updateFlags.clear()
            // Colour 0 is fully transparent, so nothing from the previous text remains.
            bitmap.eraseColor(0)
            val canvas = Canvas(bitmap)
            if (padding != 0f) {
                // Shrink the drawing so that the padding fits inside the bitmap
                val scale = 1f / (canvas.width + padding) * canvas.width
                canvas.scale(scale, scale)
                canvas.translate(padding / 2f, padding / 2f)
            }
            when (iconType) {
                NotifyIconType.TEXT -> drawText(canvas)
            }
        }
        return updateNeeded
    }

    private fun drawText(canvas: Canvas) {
        paint.setColor(Color.BLACK)
        val text: String = parser.evaluate()
        // Canvas getWidth is the bitmap width and ignores the scale above, so the text is laid out
        // across the full width in the scaled space.
        val renderer = TextRenderer(text, canvas.getWidth().toFloat(), textY = textY)
        renderer.draw(canvas, paint)
    }

    /**
     * Replaces the template. The flags that draw checks come from the variables of this template.
     */
    fun withExpression(expression: String): NotifyIconBuilder {
        parser.setTemplate(expression)
        return this
    }

    private enum class NotifyIconType {
        TEXT
    }

    fun withUpdateFlags(flags: UpdateFlags): NotifyIconBuilder {
        updateFlags.addAll(flags)
        return this
    }

    fun withIcon(icon: NotifyIcon): NotifyIconBuilder {
        this.icon = icon
        return this
    }

    fun withTextY(textY: Float): NotifyIconBuilder {
        this.textY = textY
        return this
    }

    fun withPadding(padding: Float): NotifyIconBuilder {
        this.padding = padding
        return this
    }

    fun withTypeface(typeface: Typeface): NotifyIconBuilder {
        paint.setTypeface(typeface)
        return this
    }
}
