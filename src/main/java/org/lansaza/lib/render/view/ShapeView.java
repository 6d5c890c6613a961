/*
 * Draws one configurable vector shape (square, rectangle, circle, oval, squircle, hexagon,
 * triangles, arc, slice or SVG path data) with the base view's paint. Every setter stores a value
 * and calls updateLayout, which first runs updateShape and then the base layout. updateShape
 * rebuilds shapePath and refreshes the shared state: bounds, rotatedBounds, arcBounds and the
 * rotation and translate matrices. The size, center, sweep and radius getters read that state, and
 * drawShape and applyMaskClip reuse the same path.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;

import com.caverock.androidsvg.SVG;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PathScaleMode;
import org.lansaza.lib.options.Shape;
import org.lansaza.lib.utils.MathUtils;

@SuppressLint("ViewConstructor")
public class ShapeView extends BaseRenderView {

    private final RectF bounds;
    private final RectF rotatedBounds;
    private final RectF arcBounds;
    private final Path shapePath;
    private final Point svgPathSize;
    private final RectF svgPathBounds;
    private final Matrix rotationMatrix;
    private final Matrix translateMatrix;
    private final Matrix clipMatrix;
    private Shape shapeType = Shape.SQUARE;
    private float shapeWidth = 10;
    private float shapeHeight = 10;
    private float shapeCorners = 0;
    private float shapeAngle = 45;
    private String shapeSvgPath = "";
    private PathScaleMode pathScaleMode = PathScaleMode.AUTO;
    private String lastSvgPath = "";
    private PathScaleMode lastPathScaleMode = PathScaleMode.AUTO;
    private Matrix pathScaleMatrix;
    private Path svgPath;
    private CornerPathEffect cornerEffect;

    public ShapeView(KContext ctx, boolean shadow) {
        super(ctx, shadow);
        bounds = new RectF();
        rotatedBounds = new RectF();
        arcBounds = new RectF();
        shapePath = new Path();
        svgPath = null;
        pathScaleMatrix = null;
        svgPathSize = new Point();
        svgPathBounds = new RectF();
        rotationMatrix = new Matrix();
        translateMatrix = new Matrix();
        clipMatrix = new Matrix();
        cornerEffect = null;
        // Runs last because updateShape writes into every preallocated rect, point and matrix
        // above.
        updateLayout();
    }

    private void updateShape() {
        // Shapes whose geometry can round corners itself get no path effect; for the others the
        // effect is applied to the paint in getPaint.
        if (shapeCorners != 0 && !shapeType.hasNativeRoundedCorners()) {
            cornerEffect = new CornerPathEffect(shapeCorners);
        } else {
            cornerEffect = null;
        }
        switch (shapeType) {
            case SQUARE:
            case RECT:
            case CIRCLE:
            case OVAL:
            case SQUIRCLE:
                shapePath.reset();
                // Symmetric shapes take the width for both sides: width 10 and height 30 give
                // 10x10 bounds.
                bounds.set(0, 0, shapeWidth, shapeType.isSymmetric() ? shapeWidth : shapeHeight);
                if (shapeType == Shape.SQUIRCLE) {
                    // Corner size as a fraction of the width: width 200 and corners 50 give 0.25;
                    // the center below uses integer division, so width 101 gives 50.
                    float rg = 1.0f / shapeWidth * shapeCorners;
                    PathShapes.buildSuperellipse(shapePath, (int) shapeWidth / 2, (int) shapeWidth / 2, rg);
                } else if (shapeType == Shape.OVAL || shapeType == Shape.CIRCLE) {
                    shapePath.addOval(bounds, Path.Direction.CW);
                } else if (shapeCorners == 0) {
                    shapePath.addRect(bounds, Path.Direction.CW);
                } else {
                    shapePath.addRoundRect(bounds, shapeCorners, shapeCorners, Path.Direction.CW);
                }
                shapePath.close();
                break;
            case EXAGON:
                // The stroke width is taken off so that the measured size, path plus stroke,
                // equals shapeWidth: width 100 with stroke 10 builds a 90-wide path.
                PathShapes.buildHexagon(shapePath, shapeWidth - getStrokeWidth());
                shapePath.computeBounds(bounds, false);
                break;
            case TRIANGLE:
                PathShapes.buildTriangle(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth());
                shapePath.computeBounds(bounds, false);
                break;
            case RTRIANGLE:
                PathShapes.buildRightTriangle(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth());
                shapePath.computeBounds(bounds, false);
                break;
            case ARC:
                PathShapes.buildRotatedArc(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth(), shapeAngle, arcBounds);
                shapePath.computeBounds(bounds, false);
                // Centers arcBounds horizontally on the arc and drops its top half the shape
                // height below the bounds top; getCenterX, getCenterY and getPointRadius use it
                // for arcs.
                arcBounds.offsetTo(bounds.centerX() - (arcBounds.width() / 2f), bounds.top + shapeHeight / 2f);
                break;
            case SLICE:
                // A slice is always square, so shapeHeight goes only to the segment builder.
                bounds.set(0, 0, shapeWidth, shapeWidth);
                arcBounds.set(0, 0, shapeWidth, shapeWidth);
                PathShapes.buildArcSegment(shapePath, shapeHeight, 0, shapeAngle, arcBounds);
                break;
            case PATH:
                shapePath.reset();
                if (shapeSvgPath == null) {
                    break;
                }
                // The parsed path is cached and is parsed again only when the data string or the
                // scale mode has changed.
                if (svgPath == null || lastPathScaleMode != pathScaleMode || !lastSvgPath.equals(shapeSvgPath)) {
                    // The prefix makes the path data start with a move to the origin.
                    svgPath = androidx.core.graphics.PathParser.createPathFromPathData("M 0,0" + shapeSvgPath);
                    lastPathScaleMode = pathScaleMode;
                    lastSvgPath = shapeSvgPath;
                    svgPath.computeBounds(svgPathBounds, false);
                    setSvgPathMaxSize(svgPathSize);
                    if (pathScaleMode != PathScaleMode.CENTER_FIT) {
                        // Outside CENTER_FIT this adds points at the far corner and at the origin,
                        // so the path spans the whole square reference size.
                        svgPath.moveTo(svgPathSize.x, svgPathSize.y);
                        svgPath.addRect(0, 0, 0, 0, Path.Direction.CW);
                    }
                } else {
                    setSvgPathMaxSize(svgPathSize);
                }
                if (pathScaleMatrix == null) {
                    pathScaleMatrix = new Matrix();
                }
                pathScaleMatrix.reset();
                // Maps the reference size onto the requested size about its center: size 100x100,
                // width 200 and height 50 give scales 2 and 0.5 about (50,50).
                pathScaleMatrix.postScale(
                        shapeWidth / svgPathSize.x,
                        shapeHeight / svgPathSize.y,
                        svgPathSize.x / 2f, svgPathSize.y / 2f);
                shapePath.addPath(svgPath, pathScaleMatrix);
                // Bounds are the requested size, not the measured extent of the path.
                bounds.set(0, 0, shapeWidth, shapeHeight);
                break;
        }
        rotationMatrix.reset();
        rotationMatrix.postRotate(getPaintRotation(), bounds.centerX(), bounds.centerY());
        // A circle with no rotation offset looks the same after turning about its center, so the
        // transform is skipped.
        if (shapeType != Shape.CIRCLE || getRotationOffset() != 0) {
            shapePath.transform(rotationMatrix);
        }
        if (shapeType == Shape.SLICE) {
            // Changes only the matrix returned by getRotationMatrix; the path was already
            // transformed.
            rotationMatrix.postRotate(180, bounds.centerX(), bounds.centerY());
        }
        // Shapes without a static size measure the rotated path; the others reuse the unrotated
        // bounds.
        if (!shapeType.hasStaticSize()) {
            shapePath.computeBounds(rotatedBounds, false);
        } else {
            rotatedBounds.set(bounds);
        }
        translateMatrix.reset();
        if (shapeType == Shape.PATH) {
            // Moves the path's center to (50,50); the stroke offset in the else branch below still
            // applies.
            translateMatrix.preTranslate(-bounds.centerX() + 50, -bounds.centerY() + 50);
        }
        if (shapeType == Shape.SQUIRCLE) {
            translateMatrix.preTranslate(-bounds.centerX(), -bounds.centerY());
        } else {
            translateMatrix.preTranslate(bounds.left - getStrokeWidth() / 2f, bounds.top - getStrokeWidth() / 2f);
        }
    }

    /**
     * CENTER_FIT uses the path's own extent, at least 1 so the scale never divides by zero; other
     * modes use a square of the larger side, at least 100: extent 40x250 gives 250x250, and 30x20
     * gives 100x100.
     */
    private void setSvgPathMaxSize(Point point) {
        if (pathScaleMode == PathScaleMode.CENTER_FIT) {
            point.set(Math.max(1, (int) svgPathBounds.width()), Math.max(1, (int) svgPathBounds.height()));
            return;
        }
        int size = Math.max(
                Math.max(100, Math.abs((int) svgPathBounds.width())),
                Math.max(100, Math.abs((int) svgPathBounds.height())));
        point.set(size, size);
    }

    @Override
    protected void drawShape(Canvas canvas) {
        // Shifts the rotated path so its top-left sits half a stroke inside the view and the
        // stroke is not cut off: left -20 with stroke 4 shifts by 22.
        canvas.translate(-rotatedBounds.left + getStrokeWidth() / 2f, -rotatedBounds.top + getStrokeWidth() / 2f);
        canvas.drawPath(shapePath, getPaint());
    }

    /**
     * Returns 0 without clipping, 1 for CLIP_NEXT and 999 for CLIP_ALL; the clip path is first
     * offset by this view's position, then mapped by the parent matrix if one is given.
     */
    public int applyMaskClip(Matrix parentClipMatrix, Path clippingPath) {
        if (getMaskFilter() == MaskFilter.CLIP_NEXT || getMaskFilter() == MaskFilter.CLIP_ALL) {
            clippingPath.set(shapePath);
            clipMatrix.reset();
            clipMatrix.postTranslate(getLeft(), getTop());
            clippingPath.transform(clipMatrix);
            if (parentClipMatrix != null) {
                clippingPath.transform(parentClipMatrix);
            }
            return getMaskFilter() == MaskFilter.CLIP_ALL ? 999 : 1;
        }
        return 0;
    }

    @Override
    public boolean isStaticSize() {
        return shapeType.hasStaticSize() || super.isStaticSize();
    }

    @Override
    protected float getCenterX() {
        return shapeType != Shape.ARC ? bounds.centerX() : arcBounds.centerX();
    }

    @Override
    protected float getCenterY() {
        return shapeType != Shape.ARC ? bounds.centerY() : arcBounds.centerY();
    }

    @Override
    public float getObjectHeight() {
        return bounds.height();
    }

    @Override
    protected int getObjectMeasuredHeight() {
        // Adds the stroke width, then truncates to whole pixels.
        return (int) (getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) (getObjectWidth() + getStrokeWidth());
    }

    @Override
    public float getObjectWidth() {
        return bounds.width();
    }

    @Override
    protected TextPaint getPaint() {
        TextPaint paint = super.getPaint();
        //noinspection ConstantConditions
        paint.setPathEffect(cornerEffect);
        return paint;
    }

    @Override
    protected int getRotatedHeight() {
        // An unrotated circle uses its plain bounds; every other case uses the rotated extent.
        return (int) (((shapeType == Shape.CIRCLE && getRotationOffset() == 0) ? bounds.height() : rotatedBounds.height()) + getStrokeWidth());
    }

    @Override
    protected int getRotatedWidth() {
        return (int) (((shapeType == Shape.CIRCLE && getRotationOffset() == 0) ? bounds.width() : rotatedBounds.width()) + getStrokeWidth());
    }

    @Override
    protected Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    public float getShapeCorners() {
        return shapeCorners;
    }

    public float getShapeHeight() {
        return shapeHeight;
    }

    public Shape getShapeType() {
        return shapeType;
    }

    public float getShapeWidth() {
        return shapeWidth;
    }

    @Override
    protected float getSweep() {
        // Arcs get 4 extra degrees, capped at 360: angle 90 gives 94 and 358 gives 360.
        final float adjust = 4F;
        if (shapeType == Shape.ARC) {
            return Math.min(360, shapeAngle + adjust);
        }
        if (shapeType == Shape.SLICE) {
            return Math.min(360, shapeAngle);
        }
        return super.getSweep();
    }

    @Override
    protected float getSweepStart() {
        if (shapeType == Shape.ARC) {
            // The factor is about 1/360, so the start centers the sweep within one turn: sweep 94
            // gives (1 - 0.261) / 2 ≈ 0.37.
            return (1 - getSweep() * 0.0027777778F) / 2f;
        }
        return super.getSweepStart();
    }

    @Override
    protected Matrix getTranslateMatrix() {
        return translateMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the canvas translate in drawShape from reaching later drawing.
        canvas.save();
        drawContent(canvas);
        drawShape(canvas);
        canvas.restore();
    }

    @Override
    protected float adjustForArc(float length) {
        // Arcs subtract their thickness from the length.
        return (shapeType == Shape.ARC) ? length - shapeHeight : super.adjustForArc(length);
    }

    /**
     * Like the other setters, this rebuilds the shape only when the value really changes.
     */
    public void setPathScaleMode(PathScaleMode sm) {
        if (pathScaleMode != sm) {
            pathScaleMode = sm;
            updateLayout();
        }
    }

    public void setShapeAngle(float angle) {
        if (shapeAngle != angle) {
            shapeAngle = angle;
            updateLayout();
        }
    }

    public void setShapeCorners(float corners) {
        if (shapeCorners != corners) {
            shapeCorners = corners;
            updateLayout();
        }
    }

    public void setShapeHeight(float h) {
        if (shapeHeight != h) {
            shapeHeight = h;
            updateLayout();
        }
    }

    public void setShapeSvgPath(String d) {
        // Null-aware comparison; a null path makes updateShape leave the path empty.
        if (d == null ? shapeSvgPath != null : !d.equals(shapeSvgPath)) {
            shapeSvgPath = d;
            updateLayout();
        }
    }

    public void setShapeType(Shape type) {
        if (shapeType != type) {
            shapeType = type;
            updateLayout();
        }
    }

    public void setShapeWidth(float w) {
        if (shapeWidth != w) {
            shapeWidth = w;
            updateLayout();
        }
    }

    @Override
    protected float getPointRadius(float x, float y) {
        if (shapeType == Shape.ARC) {
            // Distance to the arc center plus slightly more than half of the arc width plus half
            // its thickness: width 100 and height 20 add 110 / 1.98 ≈ 55.6.
            return (float) (MathUtils.distance(x, y,
                    arcBounds.centerX(), arcBounds.centerY()) + ((arcBounds.width() + (shapeHeight / 2f)) / 1.98f));
        } else if (shapeType == Shape.CIRCLE) {
            return (float) MathUtils.distance(x, y,
                    bounds.centerX(), bounds.centerY()) + (shapeWidth / 1.98f);
        } else {
            return super.getPointRadius(x, y);
        }
    }

    @Override
    protected void updateLayout() {
        // The shape is rebuilt first, so the bounds and matrices are current when the base layout
        // runs.
        updateShape();
        super.updateLayout();
    }

    @Override
    protected boolean usesOwnBounds() {
        return true;
    }

    @Override
    protected boolean isPlainStroke(Paint p) {
        // && binds tighter than ||, so either a stroke with no transfer mode or the base class
        // result counts.
        return p.getStyle() == Paint.Style.STROKE && p.getXfermode() == null ||
                super.isPlainStroke(p);
    }
}
