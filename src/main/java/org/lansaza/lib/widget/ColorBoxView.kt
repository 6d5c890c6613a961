/*
 * Draws a row of equal-width color boxes over a checkerboard inside one rounded outline, and
 * labels each box with a custom string or its ARGB text. Attributes read in init go through the
 * same setters that callers use later, so clamping and layout requests apply to XML values too.
 * onMeasure sizes the row from the first label's width and the text size, and onSizeChanged
 * rebuilds the checkerboard. onDraw clips to the rounded row, fills each box and draws its label
 * in a color chosen to contrast with that box. A private TextView that is never added to the view
 * tree only supplies the text paint that measuring and drawing share.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import kotlin.math.max

import org.lansaza.lib.extensions.DensityExtensions
import org.lansaza.lib.extensions.pickContrastingColor
import org.lansaza.lib.extensions.toArgbString
import org.lansaza.lib.R

/**
 * A custom view that displays an array of colors as a long box.
 * The visual theme is: the most of the box is filled with a color, and the text over it is a label.
 * The text can be the hex value or a custom label.
 */
class ColorBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(
    context, attrs, defStyleAttr, defStyleRes
) {
    /**
     * Clamped to at least 0, then triggers layout and redraw; init replaces the 8dp start value
     * with the XML value, or 0 when the attribute is absent.
     */
    var boxCornerRadius = DensityExtensions.dpToPx(8)
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }
    /**
     * onMeasure adds this above and below the text height; onDraw does not use it, since text is
     * centered vertically.
     */
    var textVerticalPadding = DensityExtensions.dpToPx(8)
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }

    /**
     * onMeasure adds this at both ends of each box, and onDraw uses it as the inset for START and
     * END gravity; CENTER ignores it.
     */
    var textHorizontalPadding = DensityExtensions.dpToPx(8)
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }
    /**
     * The setter narrows any input to CENTER, END or START. CENTER_HORIZONTAL becomes CENTER, 2
     * becomes END, and anything else, Gravity.CENTER included, becomes START. Init passes the XML
     * value with a default of 0, which gives START.
     */
    var textGravity = Gravity.CENTER
        set(value) {
            field =
                when (value) {
                    Gravity.CENTER_HORIZONTAL -> Gravity.CENTER
                    2 -> Gravity.END
                    else -> Gravity.START
                }
            invalidate()
        }
    /**
     * Applied to the label view so its paint takes the style's text size and typeface, which
     * onMeasure and onDraw then read.
     */
    var textAppearance = android.R.style.TextAppearance_DeviceDefault
        set(value) {
            field = value
            TextViewCompat.setTextAppearance(labelView, value)
            requestLayout()
            invalidate()
        }

    /**
     * For each box, this and textColorInverse are passed to pickContrastingColor, which picks the
     * label color.
     */
    var textColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var textColorInverse = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Built from the same attrs and styles as this view; only its paint is used.
     */
    private val labelView = TextView(context, attrs, defStyleAttr, defStyleRes)
    private val fillPaint = Paint()
    /**
     * The stroke width also enters onMeasure, which adds it twice to each desired dimension.
     */
    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = DensityExtensions.dpToPx(2)
        }

    /**
     * Lower bounds on the desired size before the parent's spec applies; an EXACTLY or AT_MOST
     * spec can still yield less.
     */
    var boxMinWidth = DensityExtensions.dpToPx(24)
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }
    var boxMinHeight = DensityExtensions.dpToPx(24)
        set(value) {
            field = value.coerceAtLeast(0f)
            requestLayout()
            invalidate()
        }
    /**
     * Two default colors are shown until setColors is called.
     */
    private var colors = arrayOf(Color.GREEN, Color.BLUE)
    /**
     * Empty, so every box shows its ARGB string until setLabels is called.
     */
    private var labels = arrayOf<String>()
    /**
     * Reused and reset on each draw, so drawing allocates no new path.
     */
    private val clipPath = Path()
    /**
     * Replaced in onSizeChanged; when null, no background is drawn under the colors.
     */
    var boxBackground: Drawable? = null

    /**
     * Must come after labelView and strokePaint, because the textAppearance setter, setStrokeWidth
     * and setStrokeColor use them while this block runs.
     */
    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ColorBoxView,
            defStyleAttr,
            defStyleRes,
        ).apply {
            textGravity = getInt(R.styleable.ColorBoxView_colorBoxTextGravity, 0)
            boxCornerRadius = getDimension(R.styleable.ColorBoxView_colorBoxCornerRadius, 0f)
            textVerticalPadding = getDimension(R.styleable.ColorBoxView_colorBoxTextVerticalPadding, 0f)
            textHorizontalPadding = getDimension(R.styleable.ColorBoxView_colorBoxTextHorizontalPadding, 0f)
            textAppearance = getResourceId(
                R.styleable.ColorBoxView_colorBoxTextAppearance,
                android.R.style.TextAppearance_DeviceDefault,
            )
            textColor = getColor(R.styleable.ColorBoxView_colorBoxTextColor, Color.WHITE)
            textColorInverse = getColor(R.styleable.ColorBoxView_colorBoxTextColorInverse, Color.BLACK)
            boxMinWidth = getDimension(R.styleable.ColorBoxView_colorBoxMinWidth, DensityExtensions.dpToPx(24))
            boxMinHeight = getDimension(R.styleable.ColorBoxView_colorBoxMinHeight, DensityExtensions.dpToPx(24))
            setStrokeWidth(getDimension(R.styleable.ColorBoxView_colorBoxStrokeWidth, DensityExtensions.dpToPx(2)))
            setStrokeColor(getColor(R.styleable.ColorBoxView_colorBoxStrokeColor, Color.WHITE))
            recycle()
        }
    }

    /**
     * Keep the bounds of the background in sync with the measured view
     */
    private fun updateBoxBackgroundBounds() {
        // Covers only the box row (box width times count), not the padding; 4 boxes of 25px give a
        // width of 100.
        boxBackground?.setBounds(0, 0, (getBoxWidth() * colors.size).toInt(), getBoxHeight().toInt())
    }

    /**
     * EXACTLY returns the spec size, AT_MOST caps the desired size at it, and UNSPECIFIED or any
     * other mode returns the desired size; a desired 152 under AT_MOST 120 gives 120.
     */
    private fun measureDimension(
        desiredSize: Int,
        measureSpec: Int,
    ): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }

            MeasureSpec.AT_MOST -> {
                desiredSize.coerceAtMost(specSize)
            }

            MeasureSpec.UNSPECIFIED -> {
                desiredSize
            }

            else -> {
                desiredSize
            }
        }
    }

    /**
     * Based on the measured height, so it is 0 before the first measure pass.
     */
    private fun getBoxHeight() = (measuredHeight - paddingTop - paddingBottom).toFloat()

    /**
     * Integer division; with no colors the width is 0. With 100px of content and 3 colors
     * each box is 33px, and 1px stays unused.
     */
    private fun getBoxWidth() = if (colors.isEmpty()) 0f else ((measuredWidth - paddingLeft - paddingRight) / colors.size).toFloat()

    /**
     * One entry per color: the label at the same index, otherwise the color's ARGB string. Three
     * colors with one label give that label and two ARGB strings, and extra labels are dropped.
     */
    private fun getTextEntries(): List<String> = colors.mapIndexed { key, color -> labels.getOrElse(key) { color.toArgbString() } }

    /**
     * Returns the view's own array rather than a copy made here.
     */
    fun getColors(): Array<Int> = colors

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Pairs with the final restore, which undoes the padding translation.
        canvas.save()

        // Left padding
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())

        // This inner save lets the stroke, drawn after the matching restore, fall outside the
        // clip.
        canvas.save()
        // Clipping rounds the outer corners of the first and last boxes, and the checkerboard
        // shows through translucent colors. The clip path is rebuilt on each draw, so a new
        // radius, padding or color count shows without a size change.
        clipPath.reset()
        clipPath.addRoundRect(
            0f,
            0f,
            getBoxWidth() * colors.size,
            getBoxHeight(),
            boxCornerRadius,
            boxCornerRadius,
            Path.Direction.CW,
        )
        canvas.clipPath(clipPath)
        boxBackground?.draw(canvas)
        val boxW = getBoxWidth()
        val boxH = getBoxHeight()
        colors.forEachIndexed { index, color ->
            fillPaint.color = color
            val xPos = index * boxW
            canvas.drawRect(xPos, 0f, boxW * (index + 1), boxH, fillPaint)
            val labelPaint = labelView.paint
            val text = getTextEntries().getOrNull(index) ?: ""
            // Chosen per box, so light and dark boxes in one row can get different label colors.
            labelPaint.color = color.pickContrastingColor(textColor, textColorInverse)
            val textWidth = labelPaint.measureText(text)
            val textXPos =
                xPos +
                    when (textGravity) {
                        // Centered text ignores horizontal padding: in a 100px box, 40px of text
                        // starts at 30px.
                        Gravity.CENTER -> (boxW - textWidth) / 2f
                        Gravity.END -> boxW - textWidth - textHorizontalPadding
                        else -> textHorizontalPadding
                    }
            // Ascent is negative, so this baseline puts the text's vertical middle at half the box
            // height; an ascent of -30 and a descent of 8 place the baseline 11px below the
            // middle.
            canvas.drawText(
                text,
                textXPos,
                boxH / 2 - (labelPaint.descent() + labelPaint.ascent()) / 2,
                labelView.paint,
            )
        }
        canvas.restore()
        // Draw the box stroke as consecutive, not one for each box
        if (strokePaint.strokeWidth > 0f) {
            canvas.drawRoundRect(
                0f,
                0f,
                getBoxWidth() * colors.size,
                getBoxHeight(),
                boxCornerRadius,
                boxCornerRadius,
                strokePaint,
            )
        }
        canvas.restore()
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Called first to satisfy the measure contract; setMeasuredDimension below overrides its
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the first entry's width counts, so every box is sized as if its label were as wide
        // as the first. A 60px first label with 8px padding and two colors gives (60 + 16) * 2 =
        // 152.
        val desiredWidth =
            (
                (
                    getTextEntries()
                        .map { labelView.paint.measureText(it) }
                        .firstOrNull()
                        ?: 0f
                ) + (textHorizontalPadding * 2)
            ) * colors.size

        // The paint's text size stands in for the line height.
        val textHeight = labelView.paint.textSize + (textVerticalPadding * 2)
        val desiredHeight = (textHeight)
        // Measure the text
        setMeasuredDimension(
            measureDimension(
                max(boxMinWidth, desiredWidth + paddingLeft + paddingRight + (strokePaint.strokeWidth * 2f)).toInt(),
                widthMeasureSpec,
            ),
            measureDimension(
                max(boxMinHeight, desiredHeight + paddingTop + paddingBottom + (strokePaint.strokeWidth * 2f)).toInt(),
                heightMeasureSpec,
            ),
        )
    }

    /**
     * Keep the box background in sync
     */
    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Create a new background
        boxBackground =
            CheckerboardDrawable().apply {
                // These full-view bounds are narrowed to the box row by the next call.
                setBounds(0, 0, measuredWidth, measuredHeight)
            }
        updateBoxBackgroundBounds()
    }

    /**
     * The desired width scales with the color count, so layout is requested as well as a redraw.
     */
    fun setColors(vararg newColors: Int) {
        this.colors = newColors.toTypedArray()
        requestLayout()
        invalidate()
    }

    fun getStrokeWidth() = strokePaint.strokeWidth

    /**
     * Changes the measured size too, so layout is requested.
     */
    fun setStrokeWidth(value: Float) {
        strokePaint.strokeWidth = value
        requestLayout()
        invalidate()
    }

    fun getStrokeColor() = strokePaint.color

    /**
     * Only the color changes, so a redraw is enough.
     */
    fun setStrokeColor(value: Int) {
        strokePaint.color = value
        invalidate()
    }

    fun setLabels(vararg newLabels: String) {
        // Stored as a new array, so changes the caller makes to its own array later are not seen
        // here.
        this.labels = newLabels.toList().toTypedArray()
        requestLayout()
        invalidate()
    }
}
