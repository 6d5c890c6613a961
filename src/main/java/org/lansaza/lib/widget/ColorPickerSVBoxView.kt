/*
 * Shows a rounded square in which horizontal position picks HSV saturation and vertical position
 * picks value for the hue held in currentColor, and lets a finger drag a round marker across it.
 * The square's gradient is built from boxBounds, so the bounds must be set before the shader is
 * rebuilt; updateBounds does both, and onSizeChanged and the corner radius setter call it. Touches
 * go through moveColorPoint, which moves the marker rectangle, stores the new currentColor and
 * then reports it through colorChangedCallback. Assigning currentColor from outside recolors the
 * marker and the gradient but neither moves the marker nor calls the callback.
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
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import colors.HsvColor
import colors.toColorInt
import colors.toHsv
import org.lansaza.lib.R
import org.lansaza.lib.extensions.dpToPx

class ColorPickerSVBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyle, defStyleRes) {

    /**
     * Changing the radius reruns updateBounds so the box and its gradient match the current
     * measured size and padding.
     */
    var boxCornerRadius: Float = 0f
        set(value) {
            field = value
            updateBounds()
            updateShader()
            invalidate()
        }
    /**
     * Invoked only from moveColorPoint, after currentColor already holds the picked color.
     */
    var colorChangedCallback: ((HsvColor) -> Unit)? = null
    private val boxBounds: RectF = RectF()
    /**
     * Starts as an all-zero rectangle at the origin and is set only by moveColorPoint, so the
     * marker has no real position until the first touch.
     */
    private val colorPointBounds = RectF()
    private val boxPaint: Paint
    private val currentColorPaint: Paint
    private val colorPointStrokePaint: Paint
    /**
     * Read only when moveColorPoint builds colorPointBounds, so a new size shows after the next
     * touch.
     */
    var colorPointWidth: Float = 10.dpToPx()
        set(value) {
            field = value
            invalidate()
        }
    /**
     * The initializer sets the field without running this setter; the init block assigns it again
     * once the paints exist, and that assignment does run the setter.
     */
    var currentColor: HsvColor = Color.CYAN.toHsv()
        set(value) {
            field = value
            currentColorPaint.color = value.toColorInt()
            updateShader()
            invalidate()
        }

    var colorPointStrokeColor: Int
        get() = colorPointStrokePaint.color
        set(value) {
            colorPointStrokePaint.color = value
            invalidate()
        }
    var colorPointStrokeWidth: Float
        get() = colorPointStrokePaint.strokeWidth
        set(value) {
            colorPointStrokePaint.strokeWidth = value
            invalidate()
        }

    /**
     * The paints are created before any attribute is read because the property setters below write
     * into them.
     */
    init {
        boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        boxPaint.color = Color.WHITE

        currentColorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        colorPointStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        colorPointStrokePaint.style = Paint.Style.STROKE
        colorPointStrokePaint.strokeWidth = 2.dpToPx()
        colorPointStrokePaint.color = Color.WHITE

        setLayerType(LAYER_TYPE_SOFTWARE, null)

        val a =
            context.obtainStyledAttributes(attrs, R.styleable.ColorPickerSVBoxView, defStyle, defStyleRes)
        boxCornerRadius = a.getDimension(
            R.styleable.ColorPickerSVBoxView_colorPickerCornerRadius,
            10.dpToPx()
        )
        colorPointStrokeColor = a.getColor(
            R.styleable.ColorPickerSVBoxView_colorPickerPointStrokeColor,
            Color.WHITE
        )
        colorPointStrokeWidth = a.getDimension(
            R.styleable.ColorPickerSVBoxView_colorPickerPointStrokeWidth,
            2.dpToPx()
        )
        colorPointWidth = a.getDimension(
            R.styleable.ColorPickerSVBoxView_colorPickerPointSize,
            10.dpToPx()
        )
        currentColor = a.getColor(
            R.styleable.ColorPickerSVBoxView_colorPickerColor,
            Color.CYAN
        ).toHsv()
        a.recycle()
    }

    /**
     * Multiplies a top-to-bottom white-to-black ramp by a left-to-right white-to-hue ramp. The
     * top-left corner becomes white, the top-right corner the pure hue and the whole bottom row
     * black, so each pixel's color follows saturation from x and value from 1 minus the y
     * fraction.
     */
    private fun updateShader() {
        val verticalShader = LinearGradient(
            0f,
            boxBounds.top,
            0f,
            boxBounds.bottom,
            Color.WHITE,
            Color.BLACK,
            Shader.TileMode.CLAMP
        )
        // Only the hue is kept; saturation and value are forced to 1 so that the right edge shows
        // the pure hue.
        val hueColor = currentColor
            .copy(saturation = 1f, value = 1f)
            .toColorInt()

        val horizontalShader = LinearGradient(
            boxBounds.left,
            0f,
            boxBounds.right,
            0f,
            Color.WHITE,
            hueColor,
            Shader.TileMode.CLAMP
        )
        boxPaint.shader = ComposeShader(
            verticalShader,
            horizontalShader,
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * The box is the measured area inside the padding; before the first layout the measured size
     * is 0.
     */
    private fun updateBounds() {
        boxBounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (measuredWidth - paddingRight).toFloat(),
            (measuredHeight - paddingBottom).toFloat()
        )
        updateShader()
    }

    /**
     * Both fractions are measured from the padded edges, so they fall below 0 or above 1 when the
     * finger leaves the box, and they are clamped only when stored. Example: with paddingLeft 10
     * and a box width of 200, x = 60 gives saturation 0.25; with paddingTop 10 and a height of
     * 100, y = 35 gives a fraction of 0.25 and a stored value of 0.75.
     */
    private fun moveColorPoint(x: Float, y: Float) {
        val sat = 1f / boxBounds.width() * (x - paddingLeft)
        val value = 1f / boxBounds.height() * (y - paddingTop)
        // The marker stays inside the box even when the finger does not; with the numbers above, a
        // touch at x = 250 is drawn at 210.
        val px = x.coerceIn(paddingLeft.toFloat(), boxBounds.width() + paddingLeft)
        val py = y.coerceIn(paddingTop.toFloat(), boxBounds.height() + paddingTop)

        colorPointBounds.set(
            px - colorPointWidth / 2f,
            py - colorPointWidth / 2f,
            px + colorPointWidth / 2f,
            py + colorPointWidth / 2f
        )

        // Assigning through the setter also recolors the marker paint and rebuilds the gradient;
        // the hue is kept.
        currentColor = currentColor.copy(
            saturation = sat.coerceIn(0f, 1f),
            value = 1f - value.coerceIn(0f, 1f)
        )

        colorChangedCallback?.invoke(currentColor)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The box is drawn first, then the marker fill, then the marker outline so that the
        // outline ends up on top.
        canvas.drawRoundRect(boxBounds, boxCornerRadius, boxCornerRadius, boxPaint)
        canvas.drawOval(colorPointBounds, currentColorPaint)
        canvas.drawOval(colorPointBounds, colorPointStrokePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    /**
     * Returns true for every event, so this view receives the whole gesture; ACTION_DOWN already
     * moves the marker, and ACTION_UP changes nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        requestFocus()
        if (event.action == MotionEvent.ACTION_MOVE ||
            event.action == MotionEvent.ACTION_SCROLL ||
            event.action == MotionEvent.ACTION_DOWN
        ) {
            moveColorPoint(event.x, event.y)
        }
        return true
    }
}
