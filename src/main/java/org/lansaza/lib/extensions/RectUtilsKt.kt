/*
 * Scale factors for fitting one rectangle inside another, with Rect converted to RectF first.
 */
package org.lansaza.lib.extensions

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.min

fun Rect.fitScaleRect(outer: Rect): Float {
    return toRectF().fitScaleRectF(outer.toRectF())
}

fun RectF.fitScaleRectF(outer: RectF): Float {
    // The smaller axis ratio wins: 100x50 into 200x200 gives min(2, 4) = 2.
    return min(outer.width() / width(), outer.height() / height())
}

fun Rect.toRectF(): RectF {
    return RectF(this)
}
