/*
 * Builds closed Path outlines for drawing: a hexagon, two triangles, two ring-shaped arc bands and
 * a superellipse. The arc builders use setPolarPoint to find where each band's straight ends lie
 * and write those points into the shared PointF fields. They draw the inner edge by insetting the
 * caller's RectF and then inset it back out.
 */
package org.lansaza.lib.render.view

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object PathShapes {
    /**
     * These points are shared by every arc call, so after a call they hold only that call's
     * values.
     */
    private val startPoint = PointF()
    private val endPoint = PointF()
    private val scratchPoint = PointF()
    /**
     * Builds a Path with a hexagon
     *
     * @param path path object
     * @param size hexagon size
     */
    @JvmStatic
    fun buildHexagon(path: Path, size: Float) {
        path.reset()

        val radius = size / 2f
        // For size 100, radius is 50 and this is about 43.30, so the points are (50,100),
        // (6.70,75), (6.70,25), (50,0), (93.30,25) and (93.30,75). That gives a hexagon with
        // pointed top and bottom, about 86.6 wide.
        val innerRadius = (sqrt(3.0) * radius / 2).toFloat()

        path.reset()
        path.fillType = Path.FillType.EVEN_ODD

        path.moveTo(radius, radius * 2)
        path.lineTo(radius - innerRadius, radius + radius / 2)
        path.lineTo(radius - innerRadius, radius - radius / 2)
        path.lineTo(radius, 0f)
        path.lineTo(radius + innerRadius, radius - radius / 2)
        path.lineTo(radius + innerRadius, radius + radius / 2)
        path.lineTo(radius, radius * 2)
        path.close()

    }

    /**
     * Builds a band strokeWidth wide around an arc of length arcLength, centred on the top of its
     * circle. outerCircle is overwritten and ends as the moved square of that centre-line circle.
     */
    @JvmStatic
    fun buildRotatedArc(path: Path, arcLength: Float, strokeWidth: Float, sweepAngle: Float, outerCircle: RectF) {
        var windowAngle = sweepAngle
        // Centres the window on 270 degrees, which points straight up because y grows downward; a
        // sweep of 90 starts at 225 and ends at 315.
        var offsetAngle = (270 - windowAngle / 2f) % 360

        if (windowAngle >= 360f) {
            windowAngle = 360f
        }
        // Avoid degenerate sweeps
        if (windowAngle <= 0f) {
            windowAngle = 0.0001f
        }

        // Calculate the start angle
        val startAngle = offsetAngle
        // Calculate the radius
        val radius = (360 * arcLength / (2 * windowAngle * Math.PI)).toFloat()

        // Calculate the oval
        outerCircle.set(375f, 375f, 375f, 375f)
        // The zero-size rect at (375, 375) grows to a square of side 2 * radius, where radius is
        // arcLength divided by the sweep in radians; arcLength 100 with a sweep of 90 gives about
        // 63.66.
        outerCircle.inset(-radius, -radius) // adjust the radius
        outerCircle.offsetTo(outerCircle.left, (outerCircle.top - (124.140854f - radius))) // Adjust the y pos

        // Apply rotation
        val r = outerCircle.width() / 2f
        val cx = outerCircle.centerX()
        val cy = outerCircle.centerY()

        // Reset offset preserving the angle rotation
        setPolarPoint(scratchPoint, cx, cy, r, startAngle)
        // Moves the top-left corner back by the coordinates of the point at startAngle, so
        // placement depends on both radius and startAngle; cx2 and cy2 must be read after this
        // move.
        outerCircle.offsetTo(outerCircle.left - scratchPoint.x, outerCircle.top - scratchPoint.y)

        // Calc shape limits points
        val cx2 = outerCircle.centerX()
        val cy2 = outerCircle.centerY()
        setPolarPoint(startPoint, cx2, cy2, r + strokeWidth / 2f, startAngle + 0f)
        setPolarPoint(endPoint, cx2, cy2, r - strokeWidth / 2f, startAngle + windowAngle)

        // draw the arc path with line ends
        path.reset()

        // Draw the path
        outerCircle.inset(-strokeWidth / 2f, -strokeWidth / 2f)
        // Draws the outer arc at r plus half the stroke, then a line to the inner end, then the
        // inner arc backward at r minus half the stroke, so the band closes as one loop.
        path.arcTo(outerCircle, startAngle, windowAngle, false)
        path.lineTo(endPoint.x, endPoint.y)
        outerCircle.inset(strokeWidth, strokeWidth)
        path.arcTo(outerCircle, startAngle + windowAngle, -windowAngle, false)
        path.lineTo(startPoint.x, startPoint.y)
        path.close()

        // Restore circle rectangle
        outerCircle.inset(-strokeWidth / 2f, -strokeWidth / 2f)
    }

    @JvmStatic
    fun buildRightTriangle(path: Path, width: Float, height: Float) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD

        path.moveTo(0f, 0f)
        path.lineTo(width, 0f)
        path.lineTo(0f, height)
        path.lineTo(0f, 0f)
        path.close()
    }

    /**
     * Builds a ring segment that starts rotationAngle degrees clockwise from the top. Only the
     * rect's width sets the radius, and the rect is inset and then restored.
     */
    @JvmStatic
    fun buildArcSegment(path: Path, thicknessOffset: Float, rotationAngle: Float, windowAngle: Float, outerCircle: RectF) {
        val angle = (270 + rotationAngle) % 360
        val radius = outerCircle.width() / 2
        // With a 100-wide rect and a thickness of 80, the inset is capped at 50 and the inner edge
        // reaches the centre.
        val innerThicknessOffset = if (thicknessOffset > radius) radius else thicknessOffset
        val arcAngle = if (windowAngle == 360f) 359.9999f else windowAngle // Avoid degenerate sweeps

        // Calc shape limits points
        setPolarPoint(scratchPoint, outerCircle.centerX(), outerCircle.centerY(), radius, angle + 0f)
        setPolarPoint(startPoint, outerCircle.centerX(), outerCircle.centerY(), radius, angle + 0f)
        setPolarPoint(endPoint, outerCircle.centerX(), outerCircle.centerY(), radius - innerThicknessOffset, angle + arcAngle)

        // draw the arc path with line ends
        path.reset()

        // Draw the path
        path.arcTo(outerCircle, angle, arcAngle, false)
        path.lineTo(endPoint.x, endPoint.y)
        outerCircle.inset(innerThicknessOffset, innerThicknessOffset)
        path.arcTo(outerCircle, angle + arcAngle, -arcAngle, false)
        path.lineTo(startPoint.x, startPoint.y)
        path.close()

        // Restore circle rectangle
        outerCircle.inset(-innerThicknessOffset, -innerThicknessOffset)
    }

    /**
     * The triangle points right, with its apex at (width, height / 2).
     */
    @JvmStatic
    fun buildTriangle(path: Path, width: Float, height: Float) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD

        path.moveTo(0f, 0f)
        path.lineTo(width, height / 2)
        path.lineTo(0f, height)
        path.lineTo(0f, 0f)
        path.close()
    }

    /**
     * Sets [p] to the point at distance [radius] and [angle] degrees from the center [cx],[cy].
     */
    @JvmStatic
    fun setPolarPoint(p: PointF, cx: Float, cy: Float, radius: Float, angle: Float) {
        // At angle 90 and radius 10 around (0, 0), p becomes about (0, 10), which is below the
        // centre on screen.
        val angleInRads = angle * (Math.PI / 180)
        val x = cx + radius * cos(angleInRads)
        val y = cy + radius * sin(angleInRads)
        p.set(x.toFloat(), y.toFloat())
    }

    /**
     * Generate superellipse
     */
    @JvmStatic
    fun buildSuperellipse(p: Path, a: Int, b: Int, n: Double) {
        // Joins 360 samples taken one degree apart, and the last one lands back on the start. The
        // Path is not reset, and the curve is centred on the origin, spanning -a..a by -b..b.
        var d = 0.0
        for (i in 0..359) {
            val ri = Math.toRadians(d)
            val ri1 = Math.toRadians(d + 1)

            val x0 = superellipseX(a, ri, n)
            val y0 = superellipseY(b, ri, n)
            if (i == 0) {
                p.moveTo(x0, y0)
            }
            val x1 = superellipseX(a, ri1, n)
            val y1 = superellipseY(b, ri1, n)

            p.lineTo(x1, y1)
            d++
        }
        p.close()
    }

    /**
     * Superellipse equation x
     */
    private fun superellipseX(a: Int, ri: Double, n: Double): Float {
        // With n = 1 the curve is a plain ellipse, n = 2 gives a diamond, and n below 1 squares it
        // off; at 45 degrees with n = 0.5, x is about 0.841 * a.
        return (a * (signOf(cos(ri)) * (abs(cos(ri))).pow(n))).toFloat()
    }

    /**
     * Superellipse equation y
     */
    private fun superellipseY(b: Int, ri: Double, n: Double): Float {
        return (b * (signOf(sin(ri)) * (abs(sin(ri))).pow(n))).toFloat()
    }

    private fun signOf(value: Double): Double {
        // Restores the quadrant sign that abs() drops before pow, and returns 0 on an axis so
        // those points lie exactly on it.
        return if (value > 0.0) 1.0 else if (value < 0.0) -1.0 else 0.0
    }
}
