/*
 * Turns a string into one vector path with each glyph laid along a circular arc, or along a
 * straight line when the angle is 0, and draws it with the base view's paint. rebuildPath filters
 * the text, measures each glyph, squeezes or skews it, places it on the arc and merges it into
 * textPath; updateBounds then rotates that path in place and records its bounds before and after
 * rotation. Each setter rebuilds through updateLayout only when its value changes, and onDraw
 * rebuilds when the environment resolves the typeface to another object.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import java.util.EnumSet;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.CurvedTextMode;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.utils.MathUtils;

@SuppressLint("ViewConstructor")
public class CurvedTextView extends BaseRenderView {

    private String text = "";
    private float fontSize = 20;
    private KFile typeface = null;
    private CurvedTextMode curvedTextMode = CurvedTextMode.AUTO;
    private float textWidth = 100;
    private float textSpacing = 0;
    private float pathSkew = 0;
    private float pathScale = 0;
    private int angle = 0;

    private EnumSet<TextFilter> textFilters = EnumSet.noneOf(TextFilter.class);

    /**
     * Per-character advance widths from the paint, reallocated only when the text length changes.
     */
    private float[] charWidths = new float[]{};
    private final Matrix rotationMatrix = new Matrix();
    private final Matrix translateMatrix = new Matrix();
    private final Matrix scaleMatrix = new Matrix();
    private final Rect textBounds = new Rect();
    private final RectF objectBounds = new RectF();
    private final RectF rotatedBounds = new RectF();
    private final Path textPath = new Path();
    private final Path glyphPath = new Path();
    private final PointF tempPoint = new PointF();

    public CurvedTextView(KContext ctx, boolean editMode) {
        super(ctx, editMode);
        updateLayout();
    }

    private void applyCurve(Path path, int index) {
        scaleMatrix.reset();
        // In JUSTIFY the spare room is split evenly: textWidth 200, text bounds 150 and 5
        // characters give a gap of 10 per glyph.
        float spacing = (curvedTextMode == CurvedTextMode.JUSTIFY) ?
                (textWidth - textBounds.width()) / charWidths.length :
                textSpacing;
        // diameter holds the full length the text spans along the curve: textWidth in JUSTIFY,
        // otherwise the text bounds plus one gap per character.
        float diameter = (curvedTextMode == CurvedTextMode.JUSTIFY) ? textWidth : textBounds.width() + spacing * text.length();
        // charWidths summed by MathUtils.sum from 0 to index plus index gaps; this is the glyph's
        // position along the line.
        float length = MathUtils.sum(charWidths, 0, index) + index * spacing;

        if (angle == 0) {
            scaleMatrix.postTranslate(length, 0);
        } else {
            int a = Math.abs(angle);
            // offset is the glyph's angle in degrees with the text centred on zero: angle 180,
            // diameter 300 and length 150 give 180/300*150 - 90 = 0.
            float offset = a / diameter * length - a / 2f;
            // Radius of the circle on which an arc of a degrees is diameter long: 180 degrees and
            // 300 give 300/π, about 95.5.
            float radius = (float) (360 / (double) a * diameter / (2 * Math.PI));
            if (angle < 0) {
                // A negative angle mirrors the layout; the radius is flipped and pushed out by
                // half the text height.
                radius = -radius - textBounds.height() / 2f;
            }
            float pointAngle = (angle > 0) ? offset - 90f : -offset + 90f;
            PathShapes.setPolarPoint(tempPoint, 0, radius, Math.abs(radius), pointAngle);
            // preRotate on the reset matrix, then postTranslate, turns the glyph about its own
            // origin first and only then moves it to the arc point.
            scaleMatrix.preRotate((angle > 0) ? offset : -offset);
            scaleMatrix.postTranslate(tempPoint.x, tempPoint.y);
        }
        path.transform(scaleMatrix);
    }

    private void applyScaleSkew(Path path) {
        if (pathSkew == 0 && pathScale == 0) {
            return;
        }
        scaleMatrix.reset();
        if (pathScale < 0) {
            // Negative pathScale narrows glyphs, -20 giving an x scale of 0.8; positive flattens
            // them, 30 giving a y scale of 0.7.
            scaleMatrix.postScale((pathScale + 100f) / 100f, 1f);
        } else if (pathScale > 0) {
            scaleMatrix.postScale(1f, (100f - pathScale) / 100f);
        }
        if (pathSkew != 0) {
            // Skew is a percentage applied after the scale; pathSkew 25 shears x by -0.25 times y.
            scaleMatrix.postSkew(-pathSkew / 100f, 0f);
        }
        path.transform(scaleMatrix);
    }

    private void updateBounds() {
        textPath.computeBounds(objectBounds, false);
        rotationMatrix.reset();
        // The path itself is rotated around its unrotated centre, so drawContent draws it already
        // turned and rotatedBounds matches what is drawn.
        rotationMatrix.postRotate(getPaintRotation(), objectBounds.centerX(), objectBounds.centerY());
        textPath.transform(rotationMatrix);
        textPath.computeBounds(rotatedBounds, false);
        translateMatrix.reset();
        translateMatrix.preTranslate(objectBounds.left - getStrokeWidth() / 2f, objectBounds.top - getStrokeWidth() / 2f);
    }

    private void rebuildPath() {
        textPath.reset();

        String text = getText();

        getPaint().setTextSize(fontSize);

        // Update typeface
        Typeface tf = getKContext().getEnvironment().getTypeface(typeface);
        if (getPaint().getTypeface() != tf) {
            getPaint().setTypeface(tf);
        }

        if (charWidths.length != text.length()) {
            charWidths = new float[text.length()];
        }
        getPaint().getTextWidths(text, charWidths);
        getPaint().getTextBounds(text, 0, text.length(), textBounds);

        textPath.moveTo(0, 0);
        for (int i = 0; i < text.length(); i++) {
            glyphPath.reset();
            // Each glyph is taken alone at the origin so scale, skew and curve act on it before it
            // joins textPath; both steps share scaleMatrix and each resets it first.
            getPaint().getTextPath(text, i, i + 1, 0, 0, glyphPath);
            glyphPath.computeBounds(objectBounds, false);
            applyScaleSkew(glyphPath);
            applyCurve(glyphPath, i);
            textPath.addPath(glyphPath);
        }
        updateBounds();
    }

    private String getText() {
        LocaleConfig config = LocaleConfig.Companion.getInstance(getContext());
        if (text == null) {
            return "";
        } else {
            return TextFilter.apply(textFilters, text, config.getLocale());
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Shifts the rotated path so its bounds start half a stroke in from the origin, leaving
        // room for the stroke that getRotatedWidth and getRotatedHeight add.
        canvas.translate(-rotatedBounds.left + getStrokeWidth() / 2f, -rotatedBounds.top + getStrokeWidth() / 2f);
        canvas.drawPath(textPath, getPaint());
    }

    @Override
    protected boolean isCurved() {
        return true;
    }

    @Override
    protected boolean isStrokeEnabled() {
        return true;
    }

    @Override
    protected float getCenterX() {
        return objectBounds.centerX();
    }

    @Override
    protected float getCenterY() {
        return objectBounds.centerY();
    }

    @Override
    public float getObjectHeight() {
        return objectBounds.height();
    }

    @Override
    protected int getObjectMeasuredHeight() {
        // One full stroke width covers half a stroke on each side; ceil rounds up to whole pixels.
        return (int)Math.ceil(getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int)Math.ceil(getObjectWidth() + getStrokeWidth());
    }

    @Override
    public float getObjectWidth() {
        return objectBounds.width();
    }

    @Override
    protected int getRotatedHeight() {
        return (int)Math.ceil(rotatedBounds.height() + getStrokeWidth());
    }

    @Override
    protected int getRotatedWidth() {
        return (int)Math.ceil(rotatedBounds.width() + getStrokeWidth());
    }

    @Override
    protected Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    @Override
    protected Matrix getTranslateMatrix() {
        return translateMatrix;
    }

    @Override
    protected boolean shouldUseLayer(Paint paint) {
        // A layer is requested for stroke-only paint without a transfer mode, or whenever the base
        // class asks for one.
        return (paint.getStyle() == Paint.Style.STROKE && paint.getXfermode() == null)
                || super.shouldUseLayer(paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        prepareCanvas(canvas);

        // Update typeface
        Typeface tf = getKContext().getEnvironment().getTypeface(typeface);
        // When the environment resolves the KFile to a different Typeface object than the paint
        // holds, the path and layout are rebuilt before drawing.
        if (getPaint().getTypeface() != tf) {
            rebuildPath();
            updateLayout();
        }

        // Draw text
        drawContent(canvas);

        canvas.restore();
    }


    public void setAngle(int angle) {
        if (this.angle != angle) {
            this.angle = angle;
            updateLayout();
        }
    }

    public void setCurvedTextMode(CurvedTextMode curvedTextMode) {
        if (this.curvedTextMode != curvedTextMode) {
            this.curvedTextMode = curvedTextMode;
            updateLayout();
        }
    }

    public void setFontSize(float fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            updateLayout();
        }
    }

    public void setPathScale(float pathScale) {
        if (this.pathScale != pathScale) {
            this.pathScale = pathScale;
            updateLayout();
        }
    }

    public void setPathSkew(float pathSkew) {
        if (this.pathSkew != pathSkew) {
            this.pathSkew = pathSkew;
            updateLayout();
        }
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (this.text == null || !text.equals(this.text)) {
            this.text = text;
            updateLayout();
        }
    }

    public void setTextFilter(EnumSet<TextFilter> textFilters) {
        if (!this.textFilters.equals(textFilters)) {
            this.textFilters = textFilters;
            updateLayout();
        }
    }

    public void setTextSpacing(float textSpacing) {
        if (this.textSpacing != textSpacing) {
            this.textSpacing = textSpacing;
            updateLayout();
        }
    }

    public void setTextWidth(float textWidth) {
        if (this.textWidth != textWidth) {
            this.textWidth = textWidth;
            updateLayout();
        }
    }

    public void setTypeface(@Nullable KFile typeface) {
        if (!KFile.areEqual(this.typeface, typeface)) {
            this.typeface = typeface;
            updateLayout();
        }
    }


    @Override
    protected void updateLayout() {
        // The path is rebuilt before super.updateLayout so size getters it may call return the new
        // bounds.
        rebuildPath();
        super.updateLayout();
    }

}
