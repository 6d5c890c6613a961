/*
 * Draws a FrameLayout whose child with id preset_editor_preview_frame can be scaled about the
 * layout's center so its width fills the layout; toggling zoomToFitWidth triggers a redraw that
 * applies or drops the scale.
 */
package org.lansaza.lib.editor.preview.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads
import org.lansaza.lib.R
class PresetPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var zoomToFitWidth : Boolean = false
    set (newValue) {
        field = newValue
        invalidate()
    }

    // Scales the canvas around this layout's center so that the child's width fills this layout
    private fun drawZoomedChild(canvas: Canvas, child: View) {
        if (zoomToFitWidth) {
            // For example, a 200 px wide child in a 400 px layout gets a factor of 2, applied to
            // both axes.
            val scaleX = 1f / child.width * width
            canvas.scale(scaleX, scaleX, width / 2f, height / 2f)
        }
    }

    fun onPreviewChanged() {}

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        canvas.save()
        when(child.id) {
            R.id.preset_editor_preview_frame -> drawZoomedChild(canvas, child)
        }
        val ret = super.drawChild(canvas, child, drawingTime)
        // Restoring undoes the scale so later children draw unscaled.
        canvas.restore()
        return ret
    }

}
