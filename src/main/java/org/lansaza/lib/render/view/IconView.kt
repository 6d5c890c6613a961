/*
 * Draws one SVG icon scaled into a square of size units. In the default colour mode the SVG is
 * rendered in its own colours; in any other mode each path is filled or stroked with
 * BaseRenderView's paint. An inline icon takes precedence over content loaded through the request.
 * The measured size includes the stroke width, and drawing is shifted by half of it.
 */
package org.lansaza.lib.render.view

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.content.model.IconContent
import org.lansaza.lib.content.request.TextContentRequest
import org.lansaza.lib.options.IconColorMode

/**
 * Draws one SVG icon, from an inline fragment or a downloaded file, scaled into a square of the
 * given size: in its own colours, or with the module's paint when tinted.
 */
class IconView(context: KContext, isRotatable: Boolean) : BaseRenderView(context, isRotatable) {

    private val matrix = Matrix()
    private val bounds = RectF()

    /**
     * Size changes the measured size, so setting it re-lays out; the other properties only redraw.
     */
    var size: Float = 0f
        set(value) {
            field = value
            updateLayout()
        }

    var iconSet: KFile? = null
        set(value) {
            field = value
            invalidate()
        }

    var icon: String? = null

    var iconSVG: IconContent? = null
        set(value) {
            field = value
            invalidate()
        }

    var contentRequest: TextContentRequest? = null
        set(value) {
            field = value
            invalidate()
        }

    var colorMode: IconColorMode = IconColorMode.DEFAULT
        set(value) {
            field = value
            invalidate()
        }

    private fun getContent(): IconContent? =
        iconSVG ?: contentRequest?.loadOutput(context)

    override fun getObjectWidth(): Float = size

    override fun getObjectHeight(): Float = size

    /**
     * Rounded up with the stroke included: size 24 and stroke 2.5 give 27.
     */
    override fun getObjectMeasuredWidth(): Int = Math.ceil((size + getStrokeWidth()).toDouble()).toInt()

    override fun getObjectMeasuredHeight(): Int = Math.ceil((size + getStrokeWidth()).toDouble()).toInt()

    override fun drawShape(canvas: Canvas) {
        val content = getContent() ?: return
        if (size <= 0f) return
        // An inset of half a stroke keeps a stroke along the square's edge inside the measured
        // area.
        canvas.translate(getStrokeWidth() / 2f, getStrokeWidth() / 2f)
        bounds.set(0f, 0f, size, size)
        if (colorMode == IconColorMode.DEFAULT) {
            content.getSvg().renderToCanvas(canvas, bounds)
            return
        }
        val viewBox = content.getViewBox()
        // Fits the view box into the square, keeping the aspect ratio and centring it. A 48 by 24
        // view box in a 24 square scales by 0.5 and sits 6 units down.
        matrix.setRectToRect(viewBox, bounds, Matrix.ScaleToFit.CENTER)
        canvas.concat(matrix)
        val paint = getPaint()
        for (item in content.getPaths()) {
            // Each path's own stroke width, cap and join replace the paint's style. The width is
            // in view-box units and is scaled by the matrix.
            if (item.stroke > 0f) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = item.stroke
                paint.strokeCap = item.strokeCap
                paint.strokeJoin = item.strokeJoin
            } else {
                paint.style = Paint.Style.FILL
            }
            canvas.drawPath(item.path, paint)
        }
    }
}
