/*
 * Picks the child whose start edge (or end edge, for Gravity.END) is nearest the list's padded
 * start (or end), and scrolls by the gap between them, always along x. A layout that can't scroll
 * horizontally gets no snap view.
 */
package org.lansaza.lib.widget

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list so the first visible item lines up with its start ([Gravity.START])
 * or the last one with its end ([Gravity.END]).
 */
class GravitySnapHelper(private val gravity: Int) : LinearSnapHelper() {
    private var helper: OrientationHelper? = null

    /**
     * The helper is cached and rebuilt only when a different layout manager is passed.
     */
    private fun helper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        helper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createHorizontalHelper(layoutManager).also { helper = it }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val h = helper(layoutManager)
        // A positive dx means the edge lies past the padded edge, so the list scrolls forward by
        // that much; e.g. a start at 40 with 16 padding gives dx 24.
        val dx = if (gravity == Gravity.END) h.getDecoratedEnd(targetView) - h.endAfterPadding
        else h.getDecoratedStart(targetView) - h.startAfterPadding
        return intArrayOf(dx, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!layoutManager.canScrollHorizontally() || layoutManager.childCount == 0) return null
        val h = helper(layoutManager)
        val children = (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
        return if (gravity == Gravity.END) children.minByOrNull { Math.abs(h.getDecoratedEnd(it) - h.endAfterPadding) }
        else children.minByOrNull { Math.abs(h.getDecoratedStart(it) - h.startAfterPadding) }
    }
}
