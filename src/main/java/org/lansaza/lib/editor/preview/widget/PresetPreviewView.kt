/*
 * Draws a scaled-down copy of another view tree inside a FrameLayout. updatePreview packs the root
 * view and screen size into a private record, and setData stores it only when it differs, then
 * asks for layout and redraw. draw scales the canvas so the screen fits this view, shifts a zoomed
 * child to the origin, draws the root tree and outlines the selected view. Without data it draws
 * as a plain FrameLayout.
 */
package org.lansaza.lib.editor.preview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import kotlin.math.min
import org.lansaza.lib.extensions.logTag

public class PresetPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Redraws only when the id actually changes; setting the same id does nothing.
     */
    public var selectedViewId: Int? = null
        @MainThread
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    public var selectionBoundsStrokeColor: Int
        get() = selectionBoundsPaint.color
        set(value) {
            selectionBoundsPaint.color = value
        }

    public var selectionBoundsStrokeWidth: Float
        get() = selectionBoundsPaint.strokeWidth
        set(value) {
            selectionBoundsPaint.strokeWidth = value
        }

    private val selectionBoundsPaint = Paint()

    private var data: PresetPreviewData? = null

    init {
        // A ViewGroup that will not draw may have its draw skipped, so the preview override would
        // never run.
        setWillNotDraw(false)
        setClipChildren(true)
        selectionBoundsStrokeColor = Color.RED
        selectionBoundsStrokeWidth = 1f
    }

    public fun updatePreview(
        rootView: ViewGroup? = null,
        zoomedViewId: Int? = null,
        screenWidth: Int? = null,
        screenHeight: Int? = null
    ) {
        logTag()
        // If any of the root, width or height is null, the data becomes null and the view draws
        // normally; zoomedViewId may stay null.
        setData(
            if (rootView == null || screenWidth == null || screenHeight == null) {
                null
            } else {
                PresetPreviewData(
                    rootLayout = rootView,
                    zoomedViewId = zoomedViewId,
                    screenWidth = screenWidth,
                    screenHeight = screenHeight
                )
            }
        )
    }

    private data class PresetPreviewData(
        val rootLayout: ViewGroup,
        val zoomedViewId: Int?,
        val screenWidth: Int,
        val screenHeight: Int
    )

    @MainThread
    private fun setData(data: PresetPreviewData?) {
        /**
         * Equal records (same root view and values) cause no relayout or redraw.
         */
        if (this.data != data) {
            this.data = data
            requestLayout()
            invalidate()
        }
    }

    override fun draw(canvas: Canvas) {
        data?.let { data ->
            canvas.save()
            // Example: a 1080x1920 screen in a 540x1200 view gives ratioW 0.5 and ratioH 0.625, so
            // the ratio is 0.5 and the whole screen fits with its aspect kept.
            val ratioW = 1.0f / data.screenWidth * width
            val ratioH = 1.0f / data.screenHeight * height
            val ratio = min(ratioW, ratioH)
            canvas.scale(ratio, ratio)
            super.draw(canvas)
            data.zoomedViewId?.let { viewId ->
                data.rootLayout.findViewById<View>(viewId)?.let { zView ->
                    canvas.translate(-zView.left.toFloat(), -zView.top.toFloat())
                }
            }
            data.rootLayout.draw(canvas)
            // Drawn before restore, so the rectangle follows the scale and shift. A null
            // clipBounds draws nothing.
            selectedViewId?.let { viewId ->
                data.rootLayout.findViewById<View>(viewId)?.clipBounds?.let { bounds ->
                    canvas.drawRect(bounds, selectionBoundsPaint)
                }
            }
            canvas.restore()
        } ?: super.draw(canvas)
    }

    override fun invalidate() {
        // Forwards to the previewed tree so it redraws too.
        data?.rootLayout?.invalidate()
        super.invalidate()
    }
}
