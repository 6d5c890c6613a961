/*
 * Draws a horizontal line dividerHeight pixels thick across the padded width, centred between the
 * top and bottom padding, and measures itself tall enough for the line and the padding. The
 * companion keeps divider views in step with a RecyclerView: a scroll listener or an item
 * decoration checks whether the list can scroll up or down, and shows or hides the given dividers
 * to match.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.extensions.dpToPx

/**
 * A horizontal divider line, drawn centred between the view's vertical paddings.
 */
class ListDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint().apply { color = Color.GRAY }
    private var dividerHeight = 1.dpToPx()

    fun setDividerHeight(height: Float) {
        dividerHeight = height
        invalidate()
    }

    fun setDividerColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is the paddings plus the line, truncated to whole pixels; e.g. 8 and 8
        // padding with a 2.5 px line asks for 18, which resolveSize then fits to the parent's
        // spec.
        val height = maxOf(suggestedMinimumHeight, paddingTop + paddingBottom + dividerHeight.toInt())
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawRect(
            paddingLeft.toFloat(), centerY - dividerHeight / 2f,
            (width - paddingRight).toFloat(), centerY + dividerHeight / 2f, paint
        )
    }

    companion object {
        /**
         * Shows the top divider while the list can scroll up and the bottom one while it can
         * scroll down.
         */
        @JvmStatic
        @JvmOverloads
        fun createDividerListener(top: View?, bottom: View? = null): RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateDividers(recyclerView, top, bottom)
                }
            }

        @JvmStatic
        fun createScrollListener(top: View?): RecyclerView.OnScrollListener = createDividerListener(top)

        /**
         * Keeps stickyDivider visible while the list is scrolled away from its top.
         */
        @JvmStatic
        fun createDecoration(stickyDivider: View?): RecyclerView.ItemDecoration =
            object : RecyclerView.ItemDecoration() {
                // This runs on every draw of the list, so the divider also updates after layout or
                // data changes that don't scroll.
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    updateDividers(parent, stickyDivider, null)
                }
            }

        private fun updateDividers(list: RecyclerView, top: View?, bottom: View?) {
            // INVISIBLE rather than GONE keeps the divider's space, so hiding it doesn't shift the
            // layout.
            top?.visibility = if (list.canScrollVertically(-1)) VISIBLE else INVISIBLE
            bottom?.visibility = if (list.canScrollVertically(1)) VISIBLE else INVISIBLE
        }
    }
}
