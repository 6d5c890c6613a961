/*
 * Draws a circular HSV picker: an outer ring swept through all hues and, inside it, a circle
 * filled with the saturation/value plane of the current hue, each carrying a round marker. All
 * geometry is kept in coordinates centered on the view, and each draw step translates the canvas
 * to that center before using the bounds. onTouchEvent picks a mode on ACTION_DOWN, and
 * handleTouch then turns each move into a new hue or a new saturation and value. Every assignment
 * to currentColor goes through notifyColorChanged, which recomputes bounds, markers, the shader
 * and the paint colors, redraws the view and calls colorChangedCallback.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import colors.HsvColor
import colors.toColorInt
import colors.toHsv
import org.lansaza.lib.R
import org.lansaza.lib.extensions.dpToPx
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

@Suppress("MemberVisibilityCanBePrivate")
class ColorPickerWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyle, defStyleRes) {

    /**
     * All of these rectangles are relative to the view center, not to the top-left corner.
     */
    private val hueRingBounds = RectF()
    private val huePointBounds = RectF()
    private val satValCircleBounds = RectF()
    /**
     * A square inscribed in the sat/val circle and set only by updateSatValPointer; the gradient
     * and the touch-to-saturation mapping are sized by this square, while the drawn shape is the
     * larger circle.
     */
    private val satValBoxBounds = RectF()
    private val satValPointBounds = RectF()

    private val hueRingPaint: Paint
    private val huePointPaint: Paint
    private val pointStrokePaint: Paint
    private val satValPaint: Paint
    private val pointFillPaint: Paint

    var colorPointWidth: Float = 10.dpToPx()
        set(value) {
            field = value
            updateBounds()
            invalidate()
        }

    /**
     * The gap between the inner edge of the hue ring and the sat/val circle.
     */
    var satValCirclePadding: Float = 10.dpToPx()
        set(value) {
            field = value
            updateBounds()
            invalidate()
        }

    /**
     * Fixed for a whole gesture: it is chosen on ACTION_DOWN and reset to MODE_NONE on ACTION_UP
     * or ACTION_CANCEL.
     */
    private var touchMode = MODE_NONE

    var colorChangedCallback: ((HsvColor) -> Unit)? = null
    /**
     * The initializer sets the field directly, but every later assignment runs notifyColorChanged,
     * so the callback also fires when the color is set from outside rather than by touch.
     */
    var currentColor: HsvColor = Color.CYAN.toHsv()
        set(value) {
            field = value
            notifyColorChanged()
        }

    var colorPointStrokeColor: Int
        get() = pointStrokePaint.color
        set(value) {
            pointStrokePaint.color = value
            invalidate()
        }
    var colorPointStrokeWidth: Float
        get() = pointStrokePaint.strokeWidth
        set(value) {
            pointStrokePaint.strokeWidth = value
            invalidate()
        }
    /**
     * The ring width also sets the radii of the ring and of the inner circle, so the bounds are
     * recomputed.
     */
    var colorWheelStrokeWidth: Float
        get() = hueRingPaint.strokeWidth
        set(value) {
            hueRingPaint.strokeWidth = value
            updateBounds()
            invalidate()
        }

    /**
     * The paints are built before the attributes are read because the setters below write into
     * them and, through notifyColorChanged, draw with them.
     */
    init {
        hueRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The sweep is centered at the origin because drawHueRing translates the canvas to the
        // view center; it runs through 361 hue colors starting from the positive x axis.
        hueRingPaint.shader = SweepGradient(0f, 0f, getHueColors(), null)
        hueRingPaint.style = Paint.Style.STROKE
        hueRingPaint.strokeWidth = 30.dpToPx()

        huePointPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        pointStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        pointStrokePaint.style = Paint.Style.STROKE
        pointStrokePaint.strokeWidth = 2.dpToPx()
        pointStrokePaint.color = Color.WHITE

        satValPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        satValPaint.color = Color.WHITE

        pointFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        setLayerType(LAYER_TYPE_SOFTWARE, null)

        val a =
            context.obtainStyledAttributes(attrs, R.styleable.ColorPickerWheelView, defStyle, defStyleRes)
        colorWheelStrokeWidth = a.getDimension(
            R.styleable.ColorPickerWheelView_colorPickerWheelSize,
            30.dpToPx()
        )
        satValCirclePadding = a.getDimension(
            R.styleable.ColorPickerWheelView_colorPickerSatValCirclePadding,
            10.dpToPx()
        )
        colorPointStrokeColor = a.getColor(
            R.styleable.ColorPickerWheelView_colorPickerPointStrokeColor,
            Color.WHITE
        )
        colorPointStrokeWidth = a.getDimension(
            R.styleable.ColorPickerWheelView_colorPickerPointStrokeWidth,
            2.dpToPx()
        )
        colorPointWidth = a.getDimension(
            R.styleable.ColorPickerWheelView_colorPickerPointSize,
            10.dpToPx()
        )
        currentColor = a.getColor(
            R.styleable.ColorPickerWheelView_colorPickerColor,
            Color.CYAN
        ).toHsv()
        a.recycle()
    }

    private fun drawHueRing(canvas: Canvas) {
        canvas.save()
        canvas.translate(measuredWidth / 2f, measuredHeight / 2f)
        canvas.drawOval(hueRingBounds, hueRingPaint)
        canvas.restore()
    }

    private fun drawSatValCircle(canvas: Canvas) {
        canvas.save()
        canvas.translate(measuredWidth / 2f, measuredHeight / 2f)
        canvas.drawOval(satValCircleBounds, satValPaint)
        canvas.restore()
    }

    /**
     * Each marker is drawn as a fill followed by the shared outline paint.
     */
    private fun drawPointers(canvas: Canvas) {
        canvas.save()
        canvas.translate(measuredWidth / 2f, measuredHeight / 2f)
        // draw hue pointer
        canvas.drawOval(huePointBounds, huePointPaint)
        canvas.drawOval(huePointBounds, pointStrokePaint)
        // draw sat/val pointer
        canvas.drawOval(satValPointBounds, pointFillPaint)
        canvas.drawOval(satValPointBounds, pointStrokePaint)
        canvas.restore()
    }

    /**
     * The diameter of the largest circle that fits inside the padding; the ring and the inner
     * circle are sized from half of it.
     */
    private fun getMinSideSize(): Float {
        return min(
            measuredWidth - paddingLeft - paddingRight,
            measuredHeight - paddingTop - paddingBottom
        ).toFloat()
    }

    /**
     * Example: a 300 px square with a wheel stroke of 30 and padding of 10 gives a ring centerline
     * radius of 135, so the stroke spans 120 to 150, and a sat/val circle radius of 110. The
     * shader built here still uses satValBoxBounds as last set by updateSatValPointer, which is
     * why callers rebuild the shader after updatePointers.
     */
    private fun updateBounds() {
        val center = getMinSideSize() / 2f
        val ringHalf = center - (colorWheelStrokeWidth / 2f)
        hueRingBounds.set(-ringHalf, -ringHalf, ringHalf, ringHalf)

        val circleHalf = center - satValCirclePadding - colorWheelStrokeWidth
        satValCircleBounds.set(-circleHalf, -circleHalf, circleHalf, circleHalf)

        updateSatValShader()
    }

    private fun updatePointers() {
        updateSatValPointer()
        updateHuePointer()
    }

    /**
     * Places the hue marker on the ring centerline at the hue angle. With the y axis pointing
     * down, growing angles turn clockwise, the same direction as the sweep gradient, so the marker
     * lands on its own color; hue 90 at radius 135 sits at (0, 135), straight below the center.
     */
    private fun updateHuePointer() {
        val radius = getMinSideSize() / 2f - colorWheelStrokeWidth / 2f
        val angle = Math.toRadians(currentColor.hue.toDouble())
        val x = (radius * cos(angle)).toFloat()
        val y = (radius * sin(angle)).toFloat()
        huePointBounds.set(
            x - colorPointWidth / 2f,
            y - colorPointWidth / 2f,
            x + colorPointWidth / 2f,
            y + colorPointWidth / 2f
        )
    }

    private fun updatePointerColors() {
        // update hue pointer color
        huePointPaint.color = currentColor
            .copy(saturation = 1f, value = 1f)
            .toColorInt()
        // update sat/val pointer color
        pointFillPaint.color = currentColor.toColorInt()
    }

    /**
     * The half side is the circle radius times √2/2, so the square's corners touch the circle; a
     * radius of 110 gives about 77.8. Saturation runs left to right, and value runs from 1 at the
     * top to 0 at the bottom, so saturation 0.5 with value 0.5 puts the marker at the center.
     */
    private fun updateSatValPointer() {
        val halfWidth = (getMinSideSize() / 2f - satValCirclePadding - colorWheelStrokeWidth) *
                sqrt(2.0).toFloat() / 2f
        satValBoxBounds.set(-halfWidth, -halfWidth, halfWidth, halfWidth)
        val x = satValBoxBounds.width() * currentColor.saturation - halfWidth
        val y = satValBoxBounds.height() * (1f - currentColor.value) - halfWidth
        satValPointBounds.set(
            x - colorPointWidth / 2f,
            y - colorPointWidth / 2f,
            x + colorPointWidth / 2f,
            y + colorPointWidth / 2f
        )
    }

    /**
     * The same plane as the box picker: a white-to-black ramp downward multiplied by a
     * white-to-hue ramp across, both spanning satValBoxBounds. CLAMP carries the edge colors out
     * into the parts of the circle beyond the square.
     */
    private fun updateSatValShader() {
        val verticalShader = LinearGradient(
            0f,
            satValBoxBounds.top,
            0f,
            satValBoxBounds.bottom,
            Color.WHITE,
            Color.BLACK,
            Shader.TileMode.CLAMP
        )

        val hueColor = currentColor
            .copy(saturation = 1f, value = 1f)
            .toColorInt()
        val horizontalShader = LinearGradient(
            satValBoxBounds.left,
            0f,
            satValBoxBounds.right,
            0f,
            Color.WHITE,
            hueColor,
            Shader.TileMode.CLAMP
        )
        satValPaint.shader = ComposeShader(
            verticalShader,
            horizontalShader,
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Half the width of hueRingBounds is the stroke's centerline radius, so adding or subtracting
     * half the stroke gives the outer and inner edges, and squared distances are compared so no
     * square root is needed. With the numbers above, a touch 130 px from the center falls inside
     * the 120 to 150 band; points exactly on an edge do not count.
     */
    private fun isInHueRing(x: Float, y: Float): Boolean {
        val distance = x.pow(2) + y.pow(2)
        val maxD = ((hueRingBounds.width() + colorWheelStrokeWidth) / 2f).pow(2)
        val minD = ((hueRingBounds.width() - colorWheelStrokeWidth) / 2f).pow(2)
        return distance < maxD && distance > minD
    }

    private fun isInSatValCircle(x: Float, y: Float): Boolean {
        val distance = x.pow(2) + y.pow(2)
        val maxD = (satValCircleBounds.width() / 2f).pow(2)
        return distance < maxD
    }

    private fun handleTouch(x: Float, y: Float) {
        if (touchMode == MODE_HUE) {
            // With y pointing down, atan2 gives angles from -180 to 180 degrees, and adding 360 to
            // non-positive angles moves them into (0, 360]. A touch straight above the center at
            // (0, -50) gives -90 and then 270, and a touch on the positive x axis gives 360 rather
            // than 0.
            var angle = atan2(y, x)
            var deg = Math.toDegrees(angle.toDouble()).toFloat()
            if (deg <= 0) {
                deg += 360
            }
            currentColor = currentColor.copy(hue = deg.coerceIn(0f, 360f))
        } else if (touchMode == MODE_SAT_VAL) {
            // The fractions are measured from the square's left and top edges and clamped only
            // when stored, so touches between the square and the circle's edge stop at 0 or 1.
            // With a half side of 77.8, x = 0 gives saturation 0.5, and x = 100 gives about 1.14,
            // which is stored as 1.
            val sat = 1f / satValBoxBounds.width() *
                    (x + satValBoxBounds.width() / 2f)
            val value = 1f / satValBoxBounds.height() *
                    ((y + satValBoxBounds.height() / 2f))

            // Puts the marker where the finger is, pulled back to the circle's edge along the same
            // direction. The currentColor assignment below then runs notifyColorChanged, whose
            // updateSatValPointer recomputes satValPointBounds from the stored saturation and
            // value.
            var radius = sqrt(x.pow(2) + y.pow(2))
                .coerceIn(0f, satValCircleBounds.width() / 2f)
            val angle = atan2(y, x).toDouble()
            val pointX = (radius * cos(angle)).toFloat()
            val pointY = (radius * sin(angle)).toFloat()
            satValPointBounds.set(
                pointX - colorPointWidth / 2f,
                pointY - colorPointWidth / 2f,
                pointX + colorPointWidth / 2f,
                pointY + colorPointWidth / 2f
            )

            currentColor = currentColor.copy(
                saturation = sat.coerceIn(0f, 1f),
                value = 1f - value.coerceIn(0f, 1f)
            )
        }
    }

    /**
     * Order matters: updateBounds sizes the ring and the circle, updatePointers sets
     * satValBoxBounds, and only then does updateSatValShader build the gradient over the new
     * square. The callback runs last, after all of these are updated.
     */
    private fun notifyColorChanged() {
        updateBounds()
        updatePointers()
        updateSatValShader()
        updatePointerColors()
        invalidate()
        colorChangedCallback?.invoke(currentColor)
    }


    override fun onDraw(canvas: Canvas) {
        drawHueRing(canvas)
        drawSatValCircle(canvas)
        drawPointers(canvas)
    }

    /**
     * The same sequence as notifyColorChanged without the paint colors and the callback, since
     * only the size changed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
        updatePointers()
        updateSatValShader()
    }

    /**
     * Every event is consumed, even in a gesture that starts outside both regions. The sat/val
     * circle is tested first; with a padding of 0 or more its radius lies within the ring's inner
     * edge, so the two regions never overlap.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        requestFocus()
        val x = event.x - measuredWidth / 2f
        val y = event.y - measuredHeight / 2f
        // get current touch mode
        if (touchMode == MODE_NONE && event.action == MotionEvent.ACTION_DOWN) {
            touchMode = if (isInSatValCircle(x, y)) {
                MODE_SAT_VAL
            } else if (isInHueRing(x, y)) {
                MODE_HUE
            } else {
                MODE_NONE
            }
        } else if (event.action == MotionEvent.ACTION_UP
            || event.action == MotionEvent.ACTION_CANCEL
        ) {
            touchMode = MODE_NONE
        }
        // handle move event
        if (touchMode == MODE_NONE) {
            return true
        }
        // ACTION_DOWN is handled too, so a single tap selects a color without any dragging.
        if (event.action == MotionEvent.ACTION_MOVE ||
            event.action == MotionEvent.ACTION_SCROLL ||
            event.action == MotionEvent.ACTION_DOWN
        ) {
            handleTouch(x, y)
        }
        return true
    }

    companion object {

        private const val MODE_NONE = 0
        private const val MODE_SAT_VAL = 1
        private const val MODE_HUE = 2

        private fun getHueColors(): IntArray = hueColorsLazy.value

        /**
         * Builds 361 opaque colors for hues 0 through 360 at full saturation and value, reusing
         * one float array for every conversion.
         */
        fun computeHueColors() =
            floatArrayOf(0f, 1f, 1f).let { hsv ->
                (0..360).map {
                    hsv[0] = it.toFloat()
                    Color.HSVToColor(hsv)
                }.toIntArray()
            }

        /**
         * Computed on first use and then shared by every instance through the companion object.
         */
        private val hueColorsLazy = lazy { computeHueColors() }
    }
}
