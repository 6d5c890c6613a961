/*
 * Builds one reusable TextPaint from the view's colour, stroke, paint mode, shader and shadow
 * settings, and measures and draws a single object whose size and shape subclasses provide.
 * Setters that change what getStrokeWidth returns ask for a new layout; the others only redraw. On
 * measure, the object's measured size goes through the rotation helper and padding is added. On
 * draw, the canvas is saved, moved inside the padding and, unless the subclass turns its own path,
 * rotated around the object's centre before drawShape runs. getPaint resets the paint on every
 * call, so anything a subclass sets on it directly lasts only until the next call.
 */
package org.lansaza.lib.render.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.utils.MathUtils;

/**
 * Base of the views that draw with one paint (shapes and texts): colour, fill or stroke, paint
 * mode, gradient or bitmap shader, mask and shadow. Subclasses give the object size and draw it.
 */
public abstract class BaseRenderView extends RotatingView {

    /**
     * Reused on every draw. Text size and typeface are the only settings that getPaint carries
     * over from one rebuild to the next.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * The rotation and translate getters both return this same instance. Changing it would change
     * both, and prepareCanvas would then skip its rotation.
     */
    private final Matrix identityMatrix = new Matrix();
    private final Point rotatedSize = new Point();

    private int color = Color.WHITE;
    private float strokeWidth = 0;
    private PaintStyle paintStyle = PaintStyle.FILL;
    private PaintMode paintMode = PaintMode.NORMAL;

    /**
     * Offset, width and centres are percentages of the object size. The gradient runs from color
     * to gradientColor.
     */
    private Gradient gradient = Gradient.NONE;
    private float gradientWidth = 100;
    private float gradientOffset = 0;
    private float gradientXCenter = 50;
    private float gradientYCenter = 50;
    private int gradientColor = Color.GRAY;

    /**
     * These settings are read only when the gradient is a bitmap kind. bitmapWidth of 0 means fit
     * the object's width, and bitmapDim is a percentage from 0 to 100.
     */
    private BitmapRequest contentRequest;
    private BitmapTileMode bitmapTileMode = BitmapTileMode.FIT_CENTER;
    private float bitmapWidth = 0;
    private BitmapColorFilter bitmapFilter = BitmapColorFilter.NONE;
    private float bitmapFilterAmount = 0;
    private int bitmapFilterColor = Color.WHITE;
    private float bitmapDim = 0;
    private float bitmapBlur = 0;

    private MaskFilter maskFilter = MaskFilter.NONE;
    /**
     * Direction is in canvas degrees, 0 pointing right and 90 down, so the default of 45 puts the
     * shadow down and to the right.
     */
    private Shadow shadow = Shadow.NONE;
    private int shadowColor = Color.BLACK;
    private float shadowDirection = 45;
    private float shadowDistance = 0;
    private float shadowBlur = 5;

    public BaseRenderView(KContext context, boolean isRotatable) {
        super(context, isRotatable);
    }

    /**
     * The paint with every setting applied, so a subclass can draw right away. The text size and
     * typeface a text view set on it are kept.
     */
    protected TextPaint getPaint() {
        // reset() returns every paint setting to its default, which also drops the colour filter
        // and shadow left by the previous call. Text size and typeface are saved first so that
        // text views keep them.
        float textSize = paint.getTextSize();
        Typeface typeface = paint.getTypeface();
        paint.reset();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(color);
        paint.setStyle(paintStyle == PaintStyle.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        // getStrokeWidth is 0 for fill, so a width stored for stroke mode never widens a filled
        // shape.
        paint.setStrokeWidth(getStrokeWidth());
        if (paintMode != null) {
            paintMode.apply(paint);
        }
        // When createShader returns null, the flat colour set above is what gets drawn. For bitmap
        // content, createShader also sets the colour filter, which is why it runs after reset.
        paint.setShader(createShader());
        // No shadow is drawn when both distance and blur are 0. Direction 45 and distance 10 give
        // an offset of about (7.07, 7.07). Blur is raised to at least 0.1 because a radius of 0
        // removes the shadow layer, so a blur of 0 with a distance still draws a sharp shadow.
        if (shadow != Shadow.NONE && (shadowDistance != 0 || shadowBlur != 0)) {
            double angle = Math.toRadians(shadowDirection);
            paint.setShadowLayer(Math.max(0.1f, shadowBlur),
                    (float) (Math.cos(angle) * shadowDistance),
                    (float) (Math.sin(angle) * shadowDistance), shadowColor);
        }
        return paint;
    }

    private Shader createShader() {
        // Held at 1 or more so that gradient spans are never empty and the bitmap scale stays
        // positive.
        float w = Math.max(1f, getObjectWidth());
        float h = Math.max(1f, getObjectHeight());
        Shader shader = null;
        if (gradient.isBitmap()) {
            // With no request, no output or a recycled bitmap, no shader and no colour filter are
            // set, and the flat colour is drawn.
            Bitmap bitmap = contentRequest != null ? contentRequest.loadOutput(getContext()) : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapShader bitmapShader = new BitmapShader(bitmap, bitmapTileMode.getTileMode(), bitmapTileMode.getTileMode());
                Matrix matrix = new Matrix();
                // Keeps the aspect ratio. A 200 px wide bitmap in an object 100 wide, with
                // bitmapWidth 0, gets a scale of 0.5 on both axes.
                float scale = (bitmapWidth > 0 ? bitmapWidth : w) / bitmap.getWidth();
                matrix.setScale(scale, scale);
                bitmapShader.setLocalMatrix(matrix);
                shader = bitmapShader;
                ColorMatrix colorMatrix = new ColorMatrix();
                bitmapFilter.apply(colorMatrix, bitmapFilterAmount, bitmapFilterColor);
                if (bitmapDim > 0) {
                    // The clamped dim becomes an RGB factor and alpha is left alone: a dim of 30
                    // multiplies red, green and blue by 0.7. It is post-concatenated, so it
                    // darkens the colours after the filter has run.
                    float dim = 1f - MathUtils.clampFloat(0f, 100f, bitmapDim) / 100f;
                    ColorMatrix dimMatrix = new ColorMatrix();
                    dimMatrix.setScale(dim, dim, dim, 1f);
                    colorMatrix.postConcat(dimMatrix);
                }
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
        } else if (gradient != Gradient.NONE) {
            // Offset and width are percentages of the object size.
            float start = gradientOffset / 100f;
            // Offset 20 and width 50 give stops 0.2 and 0.7. The width is kept at 1% or more, and
            // the end is capped at 1, so offset 90 with width 50 ends at 1.
            float end = Math.min(1f, start + Math.max(0.01f, gradientWidth / 100f));
            int[] colors = new int[]{color, gradientColor};
            // The first stop is kept below the end so the stops stay ascending. Offset 120 gives a
            // start of 1.2 and an end of 1, so the first stop becomes 0.999.
            float[] stops = new float[]{Math.min(start, end - 0.001f), end};
            switch (gradient) {
                case HORIZONTAL:
                    shader = new LinearGradient(0, 0, w, 0, colors, stops, Shader.TileMode.CLAMP);
                    break;
                case VERTICAL:
                    shader = new LinearGradient(0, 0, 0, h, colors, stops, Shader.TileMode.CLAMP);
                    break;
                case RADIAL:
                    // Centres of 50 and 50 on a 200 by 100 object give the point (100, 50). The
                    // radius is half the longer side, 100 here. Sweep ignores the centre settings.
                    shader = new RadialGradient(w * gradientXCenter / 100f, h * gradientYCenter / 100f,
                            Math.max(w, h) / 2f, colors, stops, Shader.TileMode.CLAMP);
                    break;
                case SWEEP:
                    shader = new SweepGradient(w / 2f, h / 2f, colors, stops);
                    break;
                default:
                    break;
            }
            if (shader != null) {
                // The translate matrix moves only the gradients, and it is the identity unless a
                // subclass overrides it. The bitmap shader keeps just its scale.
                shader.setLocalMatrix(getTranslateMatrix());
            }
        }
        return shader;
    }

    public abstract float getObjectWidth();

    public abstract float getObjectHeight();

    /**
     * Whole-pixel sizes, given to the rotation helper for measuring and used by prepareCanvas to
     * centre the object.
     */
    protected abstract int getObjectMeasuredWidth();

    protected abstract int getObjectMeasuredHeight();

    protected int getRotatedWidth() {
        getRotationHelper().measureRotated(getObjectMeasuredWidth(), getObjectMeasuredHeight(), rotatedSize);
        return rotatedSize.x;
    }

    protected int getRotatedHeight() {
        getRotationHelper().measureRotated(getObjectMeasuredWidth(), getObjectMeasuredHeight(), rotatedSize);
        return rotatedSize.y;
    }

    /**
     * When both matrices are the identity, the view does not turn its own path, and prepareCanvas
     * rotates the canvas instead.
     */
    protected Matrix getRotationMatrix() {
        return identityMatrix;
    }

    protected Matrix getTranslateMatrix() {
        return identityMatrix;
    }

    protected float getCenterX() {
        return getObjectWidth() / 2f;
    }

    protected float getCenterY() {
        return getObjectHeight() / 2f;
    }

    /**
     * The angle the paint (and so the drawn path) is turned by.
     */
    protected float getPaintRotation() {
        return getRotationOffset();
    }

    /**
     * Makes sure the object size is known before it is read.
     */
    protected void ensureMeasured() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ensureMeasured runs first so that the object's measured sizes are current. The measure
        // specs are not read, so the size comes only from the rotated object plus padding.
        ensureMeasured();
        setMeasuredDimension(getRotatedWidth() + getPaddingLeft() + getPaddingRight(),
                getRotatedHeight() + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Moves the canvas inside the padding and, for views that do not turn their own path, turns it
     * around the object's centre by the static rotation.
     */
    protected void prepareCanvas(Canvas canvas) {
        // Moves to the centre of the rotated box, rotates, then moves back by half the unrotated
        // object. An object drawn at the origin then sits centred in the space onMeasure reserved.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (getRotationMatrix().isIdentity()) {
            canvas.translate(getRotatedWidth() / 2f, getRotatedHeight() / 2f);
            getRotationHelper().applyRotation(canvas);
            canvas.translate(-getObjectMeasuredWidth() / 2f, -getObjectMeasuredHeight() / 2f);
        }
    }

    protected void drawContent(Canvas canvas) {
        // A subclass that overrides drawContent must still call this, or drawShape draws from the
        // unpadded, unrotated origin.
        prepareCanvas(canvas);
    }

    protected void drawShape(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the padding offset and rotation off the canvas for whatever is
        // drawn afterwards. drawContent runs before drawShape so the shape lands on the prepared
        // canvas.
        canvas.save();
        drawContent(canvas);
        drawShape(canvas);
        canvas.restore();
    }

    protected void updateLayout() {
        requestLayout();
        invalidate();
    }

    protected void invalidateLayout() {
        updateLayout();
    }

    public boolean isStaticSize() {
        return !getRotationHelper().isRotationActive();
    }

    public boolean isTransformed() {
        return getRotationHelper().isRotationActive();
    }

    protected boolean supportsOffset() {
        return true;
    }

    protected boolean isCurved() {
        return false;
    }

    protected boolean isStrokeEnabled() {
        return paintStyle == PaintStyle.STROKE;
    }

    protected boolean usesOwnBounds() {
        return false;
    }

    protected boolean isPlainStroke(Paint p) {
        return false;
    }

    /**
     * Drawing through an offscreen layer is needed when the paint blends with what is below.
     */
    protected boolean shouldUseLayer(Paint paint) {
        return paint.getXfermode() != null || maskFilter.isBgMask();
    }

    /**
     * Full turn by default; arcs and slices use less.
     */
    protected float getSweep() {
        return 360f;
    }

    /**
     * Start of the sweep as a fraction of a turn.
     */
    protected float getSweepStart() {
        return 0f;
    }

    protected float adjustForArc(float length) {
        return length;
    }

    /**
     * Distance from the object's centre, used to place things around it.
     */
    protected float getPointRadius(float x, float y) {
        // A 100 by 100 object and the point (100, 50) give a radius of 50.
        return (float) MathUtils.distance(x, y, getCenterX(), getCenterY());
    }

    public float getStrokeWidth() {
        // Fill reports 0 but keeps the stored width, so the width comes back when the style
        // returns to stroke.
        return paintStyle == PaintStyle.STROKE ? strokeWidth : 0;
    }

    public void setStrokeWidth(float strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            updateLayout();
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public PaintStyle getPaintStyle() {
        return paintStyle;
    }

    public void setPaintStyle(PaintStyle paintStyle) {
        // The style decides whether the stroke width counts toward the measured size, so a change
        // re-measures. Equal values are ignored here and in setStrokeWidth.
        if (this.paintStyle != paintStyle) {
            this.paintStyle = paintStyle;
            updateLayout();
        }
    }

    public void setPaintMode(PaintMode paintMode) {
        this.paintMode = paintMode;
        invalidate();
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
        invalidate();
    }

    public void setGradientWidth(float gradientWidth) {
        this.gradientWidth = gradientWidth;
        invalidate();
    }

    public void setGradientOffset(float gradientOffset) {
        this.gradientOffset = gradientOffset;
        invalidate();
    }

    public void setGradientXCenter(float gradientXCenter) {
        this.gradientXCenter = gradientXCenter;
        invalidate();
    }

    public void setGradientYCenter(float gradientYCenter) {
        this.gradientYCenter = gradientYCenter;
        invalidate();
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        invalidate();
    }

    public void setContentRequest(BitmapRequest contentRequest) {
        this.contentRequest = contentRequest;
        invalidate();
    }

    public void setBitmapTileMode(BitmapTileMode bitmapTileMode) {
        this.bitmapTileMode = bitmapTileMode;
        invalidate();
    }

    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
        invalidate();
    }

    public void setBitmapFilter(BitmapColorFilter bitmapFilter) {
        this.bitmapFilter = bitmapFilter;
        invalidate();
    }

    public void setBitmapFilterAmount(float bitmapFilterAmount) {
        this.bitmapFilterAmount = bitmapFilterAmount;
        invalidate();
    }

    public void setBitmapFilterColor(int bitmapFilterColor) {
        this.bitmapFilterColor = bitmapFilterColor;
        invalidate();
    }

    public void setBitmapDim(float bitmapDim) {
        this.bitmapDim = bitmapDim;
        invalidate();
    }

    public void setBitmapBlur(float bitmapBlur) {
        this.bitmapBlur = bitmapBlur;
        invalidate();
    }

    public MaskFilter getMaskFilter() {
        return maskFilter;
    }

    /**
     * Blur of the background shown through a blurred mask.
     */
    public float getMaskBlur() {
        // Returns the value from setBitmapBlur. createShader does not read it.
        return bitmapBlur;
    }

    /**
     * Draws again with the current background, for masks that show it.
     */
    public void refreshMask() {
        invalidate();
    }

    public void setMaskFilter(MaskFilter maskFilter) {
        this.maskFilter = maskFilter;
        invalidate();
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public float getShadowDirection() {
        return shadowDirection;
    }

    public void setShadowDirection(float shadowDirection) {
        this.shadowDirection = shadowDirection;
        invalidate();
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        invalidate();
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        invalidate();
    }
}
