package org.lansaza.lib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Sets each item's offsets through [offsets], given its adapter position and the item count.
 */
open class OffsetItemDecoration(
    private val offsets: (position: Int, count: Int, outRect: Rect, view: View) -> Unit,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) offsets(position, state.itemCount, outRect, view)
    }
}

/** Column of a child: its span index in staggered grids, else its position modulo columns */
private fun columnOf(view: View, position: Int, columns: Int): Int =
    (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: (position % columns)

/**
 * Spacing of a grid of [columns]: the outer edges get [hSpace], items are [vSpace] apart. Views
 * for which [hasSpacing] is false get none.
 */
open class SpacingItemDecoration(
    private val columns: Int,
    private val vSpace: Int,
    private val hSpace: Int,
    private val hasSpacing: (View) -> Boolean = { true },
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || !hasSpacing(view)) return
        val column = columnOf(view, position, columns.coerceAtLeast(1))
        outRect.left = if (column == 0) hSpace else vSpace / 2
        outRect.right = if (column == columns - 1) hSpace else vSpace / 2
        outRect.top = vSpace / 2
        outRect.bottom = vSpace / 2
    }
}

/**
 * Spacing of a grid whose span count can change; views for which [isExcluded] is true get none.
 */
class GridSpacingItemDecoration(
    private var spanCount: Int,
    private val spacing: Int,
    private val edgeMargin: Int,
    private val isExcluded: (View) -> Boolean = { false },
) : RecyclerView.ItemDecoration() {
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || isExcluded(view)) return
        val column = columnOf(view, position, spanCount.coerceAtLeast(1))
        outRect.left = if (column == 0) edgeMargin else spacing / 2
        outRect.right = if (column == spanCount - 1) edgeMargin else spacing / 2
        outRect.bottom = spacing
    }
}
