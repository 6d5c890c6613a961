/*
 * Draws a rounded bar shaded from startColor to endColor, with a ring knob over it, and turns
 * touches on the bar into a position from 0 to 1. onSizeChanged lays out the bar and rebuilds the
 * gradient to span it, and the colour setters rebuild it too. Each down, move or up event moves
 * the knob and passes the new position to the callback.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import org.lansaza.lib.extensions.dpToPx

/**
 * A horizontal bar filled with a gradient from the start to the end colour, with a knob at the
 * slider position (0..1). Dragging reports the new position to the callback.
 */
class ColorSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var positionChangedCallback: ((Double) -> Unit)? = null
    private var startColor: Int = Color.TRANSPARENT
    private var endColor: Int = Color.WHITE
    private var sliderPosition: Float = 0f
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3.dpToPx()
    }
    private val bar = RectF()

    fun setPositionChangedCallback(callback: ((Double) -> Unit)?) {
        positionChangedCallback = callback
    }

    fun setStartColor(color: Int) {
        startColor = color
        updateShader()
    }

    fun setEndColor(color: Int) {
        endColor = color
        updateShader()
    }

    fun setSliderPosition(position: Float) {
        sliderPosition = position.coerceIn(0f, 1f)
        invalidate()
    }

    private fun updateShader() {
        // The gradient is tied to the bar's current x range, so it has to be rebuilt whenever the
        // bar moves. Before the first layout the bar is empty.
        barPaint.shader = LinearGradient(bar.left, 0f, bar.right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bar is inset by half the height on each side, so the knob fits at either end, and it
        // fills the middle half vertically; e.g. w=200, h=40 gives a bar from (20,10) to (180,30).
        val inset = h / 2f
        bar.set(inset, h / 4f, w - inset, h * 3 / 4f)
        updateShader()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(bar, bar.height() / 2f, bar.height() / 2f, barPaint)
        val x = bar.left + bar.width() * sliderPosition
        canvas.drawCircle(x, height / 2f, height / 2f - knobPaint.strokeWidth, knobPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before layout the bar has no width, so touches are ignored rather than divided by zero.
        if (bar.width() <= 0f) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP)
                // A touch left or right of the bar is clamped to 0 or 1 by setSliderPosition.
                setSliderPosition((event.x - bar.left) / bar.width())
                positionChangedCallback?.invoke(sliderPosition.toDouble())
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
