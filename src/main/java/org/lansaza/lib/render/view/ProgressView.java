/*
 * Renders a segmented progress indicator by keeping its settings and mirroring them into a
 * ProgressPathBuilder. Most setters compare the new value and, on change, call rebuildProgress.
 * That method pushes every setting into the builder, recomputes bounds, rebuilds the foreground
 * shader, and requests both a redraw and a layout. onMeasure sizes the view from those bounds plus
 * padding, and onDraw shifts the origin-centered paths into the middle of that area. Color setters
 * skip the path rebuild and only refresh the shader or repaint.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;

public class ProgressView extends RotatingView implements LayerRenderer {

    private static final String TAG = AppLog.tagFor(ProgressView.class);
    /**
     * Created lazily in rebuildProgress, which the constructor calls, so it exists before any
     * measure or draw.
     */
    private ProgressPathBuilder progressPath;
    private ProgressMode mode = ProgressMode.FLAT;
    private ProgressStyle style = ProgressStyle.LINEAR;
    private ProgressShape shape = ProgressShape.SQUARE;
    private Progress progress = Progress.BATTERY;

    /**
     * shapeWidth and shapeHeight feed the builder's fillPercent and strokeWidth respectively.
     */
    private float shapeWidth = 10;
    private float shapeHeight = 10;
    private float size = 100;
    private float min = 0;
    private float max = 100;
    private float level = 100;
    private float growAmount = 2;
    private float itemRotation = 0;
    private int itemCount = 24;
    private ProgressAlign align = ProgressAlign.CENTER;
    private ProgressColorMode colorMode = ProgressColorMode.FLAT;
    /**
     * Second stop of two-color gradients, paired with the foreground color.
     */
    private int gradientColor = Color.DKGRAY;
    private int[] gradientColors = new int[] { Color.DKGRAY };
    private Matrix shaderMatrix = new Matrix();

    private Paint fgPaint;
    private Paint bgPaint;
    /**
     * Written by the builder's computeBounds; it drives both the measured size and the draw
     * offset.
     */
    private RectF bounds = new RectF();

    public ProgressView(KContext ctx, boolean isEditMode) {
        super(ctx, isEditMode);

        fgPaint = new Paint();
        fgPaint.setAntiAlias(true);
        fgPaint.setDither(true);
        fgPaint.setColor(Color.WHITE);
        // Copies fgPaint's anti-alias and dither flags before switching the color to gray.
        bgPaint = new Paint(fgPaint);
        bgPaint.setColor(Color.GRAY);

        rebuildProgress();
    }

    @Override
    public boolean isRotationEnabled() {
        return style.hasStaticSize() || super.isRotationEnabled();
    }

    @Override
    public void drawLayer(Canvas canvas, FilteredRenderView parent, TransformState state) {
        // Nothing
    }

    @Override
    public boolean needsOffscreen() {
        return true;
    }

    @Override
    public boolean isTransformed() {
        return false;
    }

    private float getPathRotation() {
        // Returns 0 unless the rotation helper reports it is active, otherwise the rotation mode's
        // angle for the current offset. The value rotates both the paths and the gradient.
        return !getRotationHelper().isRotationActive() ? 0 : getRotationMode().getRotation(getKContext(), getRotationOffset());
    }

    /**
     * Maps level from min..max onto 0..itemCount before passing it to progress.getLevel; for
     * example, min 0, max 100, level 50 and 24 items give 12.
     */
    private float getProgressLevel() {
        return progress.getLevel(getKContext(), itemCount / (max - min) * (level - min));
    }

    /**
     * Pushes every field into the builder on each call, so the builder never mixes old and new
     * settings. computeBounds comes last because the setters only store values.
     */
    private void rebuildProgress() {
        if ( progressPath == null ) {
            progressPath = new ProgressPathBuilder();
        }
        progressPath.setLevel(getProgressLevel())
                .setShape(shape)
                .setStyle(style)
                .setMode(mode)
                .setColorMode(colorMode)
                .setRotation(getPathRotation())
                .setItemRotation(itemRotation)
                .setCount(itemCount)
                .setFillPercent(shapeWidth)
                .setStrokeWidth(shapeHeight)
                .setSize(size)
                .setGrowAmount(growAmount)
                .setAlign(align)
                .computeBounds(bounds);
        // The shader depends on style, size, count and rotation, so it is refreshed together with
        // the paths. requestLayout follows because new bounds can change the measured size.
        rebuildShader();
        invalidate();
        requestLayout();
    }

    private void rebuildShader() {
        shaderMatrix.reset();
        Shader shader = null;
        // && binds tighter than ||, so MULTI_COLOR needs a non-empty color array, while GRADIENT
        // always gets a shader.
        if (gradientColors.length > 0 && colorMode == ProgressColorMode.MULTI_COLOR ||
                colorMode == ProgressColorMode.GRADIENT) {
            switch (style) {
                case LINEAR:
                    // Runs a horizontal gradient across the bar's full width, -size/2 to size/2.
                    // Several colors are spread evenly because positions are null; otherwise the
                    // gradient runs from the foreground color to gradientColor.
                    shader = (colorMode == ProgressColorMode.MULTI_COLOR && gradientColors.length > 1)
                            ? new LinearGradient(-size / 2, 0, size / 2, 0, gradientColors, null,
                            Shader.TileMode.CLAMP)
                            : new LinearGradient(-size / 2, 0, size / 2, 0,
                            fgPaint.getColor(), gradientColor, Shader.TileMode.CLAMP);
                    break;
                case CIRCLE:
                    shader =  (colorMode == ProgressColorMode.MULTI_COLOR && gradientColors.length > 1)
                            ? new SweepGradient(0, 0, gradientColors, null)
                            : new SweepGradient(0, 0, fgPaint.getColor(), gradientColor);
                    // SweepGradient starts at three o'clock, so rotating by -90 starts it at
                    // twelve o'clock like the ring paths. Modes with a count rotate back a further
                    // half slot, which is 7.5 degrees for 24 items.
                    shaderMatrix.postRotate(-90);
                    if (mode.hasCount() ) {
                        shaderMatrix.postRotate(-360f / itemCount / 2);
                    }
                    break;
            }
        }
        if ( shader != null ) {
            // Path rotation is added last so the gradient turns with the shapes.
            shaderMatrix.postRotate(getPathRotation());
            shader.setLocalMatrix(shaderMatrix);
        }
        // A null shader clears any earlier gradient and leaves the plain foreground color.
        fgPaint.setShader(shader);
    }

    private void applyRotationFlip() {
        if (getRotationMode().isFlip()) {
            getRotationMode().apply(null, this, getKContext(), getRotationOffset());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Builder geometry is centered on (0, 0), so the canvas moves to the middle of the bounds,
        // offset by the left and top padding.
        canvas.translate(bounds.width() / 2 + getPaddingLeft(), bounds.height() / 2 + getPaddingTop());
        progressPath.draw(canvas, fgPaint, bgPaint);
        canvas.restore();
    }

    public Progress getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is the computed bounds plus padding, truncated to whole pixels.
        setMeasuredDimension((int) bounds.width() + getPaddingLeft() + getPaddingRight(),
                (int) bounds.height() + getPaddingTop() + getPaddingBottom());

        applyRotationFlip();
    }

    public void setAlign(ProgressAlign align) {
        if (this.align != align) {
            this.align = align;
            rebuildProgress();
        }
    }

    /**
     * The background color does not enter the shader, so only a repaint is needed.
     */
    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    /**
     * Gradients start from the foreground color, so the shader is rebuilt.
     */
    public void setFgColor(int color) {
        fgPaint.setColor(color);
        rebuildShader();
        invalidate();
    }

    public void setGradientColor(int color) {
        this.gradientColor = color;
        rebuildShader();
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        rebuildShader();
        invalidate();
    }

    public void setGrowAmount(float growAmount) {
        if (this.growAmount != growAmount) {
            this.growAmount = growAmount;
            rebuildProgress();
        }
    }

    public void setItemCount(int count) {
        if (itemCount != count) {
            itemCount = count;
            rebuildProgress();
        }
    }

    public void setItemRotation(float rotation) {
        if (itemRotation != rotation) {
            itemRotation = rotation;
            rebuildProgress();
        }
    }

    public void setLevel(float level) {
        if (this.level != level) {
            this.level = level;
            rebuildProgress();
        }
    }

    public void setMax(float max) {
        if (this.max != max) {
            this.max = max;
            rebuildProgress();
        }
    }

    public void setMin(float min) {
        if (this.min != min) {
            this.min = min;
            rebuildProgress();
        }
    }

    public void setProgress(Progress spec) {
        this.progress = spec;
        // The new level goes straight into the builder. Per-item modes read level at draw time,
        // while FLAT spans are split at the level and need their paths rebuilt.
        progressPath.setLevel(getProgressLevel());
        if (mode == ProgressMode.FLAT) {
            rebuildProgress();
        }
        invalidate();
    }

    public void setProgressColorFilter(PaintMode mode) {
        // The same paint mode is applied to both paints, so filled and unfilled segments stay
        // consistent.
        mode.apply(fgPaint);
        mode.apply(bgPaint);
        invalidate();
    }

    public void setProgressColorMode(ProgressColorMode mode) {
        if (colorMode != mode) {
            colorMode = mode;
            rebuildProgress();
            invalidate();
        }
    }

    public void setProgressMode(ProgressMode mode) {
        if ( this.mode != mode ) {
            this.mode = mode;
            rebuildProgress();
        }
    }

    public void setProgressShape(ProgressShape shape) {
        if ( this.shape != shape ) {
            this.shape = shape;
            rebuildProgress();
        }
    }

    public void setProgressStyle(ProgressStyle style) {
        if ( this.style != style ) {
            this.style = style;
            rebuildShader();
            rebuildProgress();
        }
    }

    @Override
    public void setRotateMode(Rotate rotateMode) {
        // Rotation settings change getPathRotation, so paths and shader are rebuilt on every call.
        super.setRotateMode(rotateMode);
        rebuildProgress();
    }

    @Override
    public void setRotateOffset(float rotateOffset) {
        super.setRotateOffset(rotateOffset);
        rebuildProgress();
    }

    @Override
    public void setRotateRadius(float rotateRadius) {
        super.setRotateRadius(rotateRadius);
        rebuildProgress();
    }

    public void setShapeHeight(float shapeHeight) {
        if (this.shapeHeight != shapeHeight) {
            this.shapeHeight = shapeHeight;
            rebuildProgress();
        }
    }

    public void setShapeWidth(float shapeWidth) {
        if (this.shapeWidth != shapeWidth) {
            this.shapeWidth = shapeWidth;
            rebuildProgress();
        }
    }

    public void setSize(float size) {
        if (this.size != size) {
            this.size = size;
            rebuildProgress();
        }
    }

}
