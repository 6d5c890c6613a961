/*
 * Builds and draws the android.graphics Path outlines of a segmented progress indicator, laid out
 * either along a horizontal bar or around a ring, all centered on the origin. Callers set
 * parameters through the chained setters and then call computeBounds, which rebuilds the shared
 * paths list and writes the overall extent. draw then paints that list, choosing the foreground or
 * background paint for each entry from the level and color mode. FLAT mode stores a few merged
 * spans, while SPLIT and SHAPES store one path per item. The scratch point, rect and matrix are
 * reused across the build methods, and draw and computeBounds both lock on this instance.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.LinkedList;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;

/**
 * A builder class that is able to generate different paths based on some custom set of
 * parameters.
 */
public class ProgressPathBuilder {

    private static final String TAG = AppLog.tagFor(ProgressPathBuilder.class);

    /**
     * Rebuilt from scratch by each computeBounds and read by index in draw, so entry order (filled
     * span first and remainder last, or item order) decides which paint each entry gets.
     */
    private final LinkedList<Path> paths = new LinkedList<>();
    private float size = 100;
    private float strokeWidth = 5;
    private float fillPercent = 50;
    private float growAmount = 0;
    private float level = 100;
    private float rotation = 0;
    private float itemRotation = 0;
    private int count = 24;
    private ProgressAlign align = ProgressAlign.CENTER;
    private ProgressShape shape = ProgressShape.RECT;
    private ProgressStyle style = ProgressStyle.CIRCLE;
    private ProgressMode mode = ProgressMode.FLAT;
    private ProgressColorMode colorMode = ProgressColorMode.FLAT;
    /**
     * Scratch objects overwritten on every build call; no value carries over from one path to the
     * next.
     */
    private PointF tempPoint = new PointF();
    private RectF tempRect = new RectF();
    private Matrix matrix = new Matrix();

    private void drawPath(Canvas canvas, Path path, Paint paint) {
        // Paints whose color is fully transparent are skipped, so a zero-alpha background color
        // hides the unfilled segments without any draw call.
        if ( Color.alpha(paint.getColor()) != 0) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Builds a ring sector covering item slots from..to as an outer arc forward, a line inward, an
     * inner arc backward and a line back to the start. An empty path is returned when from >= to,
     * which happens for a zero level or for the remainder of a full level.
     */
    private Path buildCirclePath(float from, float to) {
        Path path = new Path();
        if (from >= to) {
            return path;
        }

        // Outer and inner radii straddle the nominal radius size/2 by half the stroke width, e.g.
        // size 100 and stroke 5 give 52.5 and 47.5.
        float radiusStart = (size / 2) + (strokeWidth / 2);
        float radiusEnd = (size / 2) - (strokeWidth / 2);
        float degreesPerN = 360f / count;
        float fill = 0;
        // In SPLIT mode each slot is trimmed by fill on both sides to leave a gap: with count 24 a
        // slot is 15 degrees, and fillPercent 50 gives fill (15 - 7.5) / 2 = 3.75, leaving a 7.5
        // degree segment.
        if (fillPercent != 100 && mode == ProgressMode.SPLIT) {
            fill = (degreesPerN - (degreesPerN / 100) * fillPercent) / 2;
        }

        // Subtracting 90 starts slot 0 at twelve o'clock, since Android angles run clockwise from
        // the positive x axis; from 0, rotation 0 and fill 3.75 give startDeg -86.25 and endDeg
        // -78.75.
        float startDeg = from * degreesPerN - 90 + rotation + fill;
        float endDeg = (to - from) * degreesPerN + startDeg - fill * 2;

        GeometryHelper.setPolarPoint(tempPoint, 0, 0, radiusStart, startDeg);
        path.moveTo(tempPoint.x, tempPoint.y);
        tempRect.set(-radiusStart, -radiusStart, radiusStart, radiusStart);
        path.arcTo(tempRect, startDeg, endDeg - startDeg, false);

        GeometryHelper.setPolarPoint(tempPoint, 0, 0, radiusEnd, endDeg);
        path.lineTo(tempPoint.x, tempPoint.y);

        tempRect.set(-radiusEnd, -radiusEnd, radiusEnd, radiusEnd);
        // The negative sweep traces the inner arc back toward startDeg, keeping the outline a
        // single closed loop.
        path.arcTo(tempRect, endDeg, startDeg - endDeg, false);

        GeometryHelper.setPolarPoint(tempPoint, 0, 0, radiusStart, startDeg);
        path.lineTo(tempPoint.x, tempPoint.y);
        path.close();

        return path;
    }

    /**
     * Builds a bar segment covering slots from..to, where the bar spans x from -size/2 to size/2
     * in count equal slots; with growth the two edge heights differ and the outline becomes a
     * trapezoid. Returns an empty path when from >= to.
     */
    private Path buildLinearPath(float from, float to) {
        Path path = new Path();
        if (from < to) {
            float width = size / count;

            // Uses the same SPLIT gap as the ring: size 100 and count 24 give slots about 4.17
            // wide, and fillPercent 50 trims about 1.04 from each side.
            float fill = (fillPercent != 100 && mode == ProgressMode.SPLIT)
                    ? (width - (width / 100) * fillPercent) / 2 : 0;
            float startWidth = -size / 2 + width * from + fill;
            float endWidth = startWidth + width * (to - from) - fill * 2;
            float startHeight = getItemHeight(from);
            float endHeight = getItemHeight(to);

            // Heights are taken at the slot indices themselves, so a grown segment has a shorter
            // left edge than right edge.
            switch (align) {
                // TOP pins the upper edge at the top of the tallest item, -getItemHeight(count)/2,
                // and heights extend downward in screen coordinates.
                case TOP:
                    float base = -getItemHeight(count) / 2;
                    float startPos = base + startHeight;
                    float endPos = base + endHeight;
                    path.moveTo(startWidth, startPos);
                    path.lineTo(endWidth, endPos);
                    path.lineTo(endWidth, base);
                    path.lineTo(startWidth, base);
                    path.lineTo(startWidth, startPos);
                    break;
                // BOTTOM mirrors TOP: the lower edge sits at +getItemHeight(count)/2 and heights
                // extend upward.
                case BOTTOM:
                    base = getItemHeight(count) / 2;
                    startPos = base - startHeight;
                    path.moveTo(startWidth, base);
                    path.lineTo(endWidth, base);
                    path.lineTo(endWidth, base - endHeight);
                    path.lineTo(startWidth, startPos);
                    path.lineTo(startWidth, base);
                    break;
                // CENTER centers each edge on y = 0, putting half its height above and half below.
                case CENTER:
                    startHeight = -startHeight / 2;
                    endHeight = -endHeight / 2;
                    path.moveTo(startWidth, startHeight);
                    path.lineTo(endWidth, endHeight);
                    path.lineTo(endWidth, -endHeight);
                    path.lineTo(startWidth, -startHeight);
                    path.lineTo(startWidth, startHeight);
                    break;
            }
            path.close();

            // Any nonzero rotation is applied here.
            if (rotation != 0) {
                // The pivot is the origin, which is the bar's midpoint, so the bar turns in place.
                matrix.reset();
                matrix.postRotate(rotation, 0, 0);
                path.transform(matrix);
            }
        }
        return path;
    }

    /**
     * Builds one shape for item i centered on the origin, then moves it into its slot through
     * transformItem. Width is a half-extent: SQUARE and RECT span -width..width, and CIRCLE uses
     * it as the radius. SQUARE ignores height. Any other shape value leaves the path empty before
     * the transform.
     */
    private Path buildShapePath(int i) {
        Path path = new Path();

        float width = getItemWidth(i);
        float height = getItemHeight(i);

        if (shape == ProgressShape.SQUARE) {
            path.addRect(-width, -width, width, width, Path.Direction.CW);
        } else if (shape == ProgressShape.RECT) {
            path.addRect(-width, -height / 2, width, height / 2, Path.Direction.CW);
        } else if (shape == ProgressShape.CIRCLE) {
            path.addCircle(0, 0, width, Path.Direction.CW);
        } else if (shape == ProgressShape.TRIANGLE) {
            // The triangle points up, with its apex at -height/2 and a base 2 * width wide at
            // +height/2.
            path.moveTo(0, -height / 2);
            path.lineTo(width, height / 2);
            path.lineTo(-width, height / 2);
            path.lineTo(0, -height / 2);
        }
        path.close();

        transformItem(path, i);

        return path;
    }

    /**
     * With growth, height rises linearly from strokeWidth at step 0 to (growAmount + 1) times it
     * at step count; stroke 5, grow 2 and count 24 give 5 at step 0 and 15 at step 24. Fractional
     * steps are accepted for bar segment edges.
     */
    private float getItemHeight(float step) {
        return mode.hasGrowth(style) ? strokeWidth * (growAmount / count * step + 1) : strokeWidth;
    }

    /**
     * Applies the same linear growth as getItemHeight to the base half-width.
     */
    private float getItemWidth(int step) {
        return mode.hasGrowth(style) ? getBaseItemWidth() * (growAmount / count * step + 1) : getBaseItemWidth();
    }

    /**
     * Returns a shape's half-width before growth: half a slot, scaled by fillPercent. For LINEAR a
     * slot is size/count, so size 100, count 24 and fill 50 give about 1.04; for CIRCLE a slot is
     * the arc length pi * size / count, giving about 3.27.
     */
    private float getBaseItemWidth() {
        switch (style) {
            case LINEAR:
                return size / 2 / count / 100 * fillPercent;
            case CIRCLE:
                return (float) (size / 2 * Math.PI / count / 100.0 * fillPercent);
        }
        // Any other style logs a warning and falls back to a full, not halved, slot width scaled
        // by fillPercent.
        AppLog.w(TAG, "Unsupported style in getItemWidth");
        return size / count / 100 * fillPercent;
    }

    /**
     * Sets matrix to place item step in its slot and applies it to path. When growth is on and
     * align is not CENTER, extra shifts the item by half its grown size (height if the shape has
     * height, else width), negated for BOTTOM, so that grown items line up along one edge.
     */
    private void transformItem(Path path, int step) {
        matrix.reset();
        float extra = 0;
        if (mode.hasGrowth(this.style) && growAmount != 0 && align != ProgressAlign.CENTER) {
            extra = shape.hasHeight() ? getItemHeight(step) : getItemWidth(step);
            extra = extra / 2;
            if (align == ProgressAlign.BOTTOM) {
                extra = -extra;
            }
        }
        if (style == ProgressStyle.CIRCLE) {
            // Item step is centered 360/count * (step + 1) degrees clockwise past twelve o'clock,
            // so with count 24 item 0 sits at 15 degrees and item 23 at the top. The shape is
            // turned by the same angle so it keeps facing outward.
            float deg = 360f / count * (step + 1) + rotation;
            matrix.preRotate(deg, 0, 0);
            // The radius is reduced by extra, which pulls items inward for TOP and pushes them
            // outward for BOTTOM.
            GeometryHelper.setPolarPoint(tempPoint, 0, 0, size / 2 - extra,
                    deg - 90);
            matrix.postTranslate(tempPoint.x, tempPoint.y);
        } else if (style == ProgressStyle.LINEAR) {
            // Centers item step in the middle of its slot: size 100, count 24 and step 0 give x of
            // about -47.92.
            float width = size / this.count * (step + 0.5f);
            float startWidth = -size / 2 + width;
            matrix.preTranslate(startWidth, extra);
            matrix.postRotate(rotation, 0, 0);
        }
        // preRotate applies itemRotation first, spinning each shape about its own center before
        // the slot rotation and translation.
        matrix.preRotate(itemRotation);
        path.transform(matrix);
    }

    /**
     * Paints the paths from the last computeBounds, last entry first, so earlier entries land on
     * top. In FLAT mode index 0 (the filled span) gets fgPaint, or index 1 (the single current
     * span) when colorMode.currentMode() is true. Per-item modes compare index i with level
     * directly: current mode lights only the item where level - 1 <= i < level (level 5.3 lights
     * item 5), otherwise every i < level is lit (items 0 to 5).
     */
    public void draw(Canvas canvas, Paint fgPaint, Paint bgPaint) {
        synchronized (this) {
            for (int i = paths.size() - 1; i >= 0; i--) {
                if (mode == ProgressMode.FLAT) {
                    if (colorMode.currentMode()) {
                        drawPath(canvas, paths.get(i), i == 1 ? fgPaint : bgPaint);
                    } else {
                        drawPath(canvas, paths.get(i), i == 0 ? fgPaint : bgPaint);
                    }
                } else {
                    if (colorMode.currentMode()) {
                        boolean fg = (level != 0 && i < level && i >= level - 1);
                        drawPath(canvas, paths.get(i), fg ? fgPaint : bgPaint);
                    } else {
                        drawPath(canvas, paths.get(i), (i < level && level != 0) ? fgPaint : bgPaint);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds paths from the current settings and writes the drawing extent into bounds. Call it
     * after any setter, since setters only store values.
     */
    public void computeBounds(RectF bounds) {
        synchronized (this) {
            Path globalPath = new Path();
            // Level is rounded and capped at count: level 7.6 with count 24 gives levelInt 8 and
            // levelStep 7, so the spans are 0-7, 7-8 and 8-24. Level 0 yields empty leading spans
            // and the full remainder.
            int levelInt = Math.min(count, Math.round(level));
            int levelStep = Math.max(0, levelInt - 1);
            paths.clear();
            if (mode == ProgressMode.FLAT) {
                switch (style) {
                    case LINEAR:
                        if (colorMode.currentMode()) {
                            paths.addLast(buildLinearPath(0, levelStep));
                            paths.addLast(buildLinearPath(levelStep, levelInt));
                        } else {
                            paths.addLast(buildLinearPath(0, levelInt));
                        }
                        paths.addLast(buildLinearPath(levelInt, count));
                        break;
                    case CIRCLE:
                        if (colorMode.currentMode()) {
                            paths.addLast(buildCirclePath(0, levelStep));
                            paths.addLast(buildCirclePath(levelStep, levelInt));
                        } else {
                            paths.addLast(buildCirclePath(0, levelInt));
                        }
                        paths.addLast(buildCirclePath(levelInt, count));
                        break;
                }
                // globalPath only gathers geometry for the bounds; drawing uses the separate
                // entries.
                for (Path p : paths) {
                    globalPath.addPath(p);
                }
            } else {
                // SHAPES and SPLIT build one path per item regardless of level, so for them level
                // matters only at draw time. Any other non-FLAT mode adds nothing.
                for (int i = 0; i < count; i++) {
                    Path path = null;
                    if (mode == ProgressMode.SHAPES) {
                        path = buildShapePath(i);
                    } else if (mode == ProgressMode.SPLIT) {
                        switch (style) {
                            case LINEAR:
                                path = buildLinearPath(i, i + 1);
                                break;
                            case CIRCLE:
                                path = buildCirclePath(i, i + 1);
                                break;
                        }
                    }
                    if (path != null) {
                        paths.addLast(path);
                        globalPath.addPath(path);
                    }
                }
            }
            switch (style) {
                case LINEAR:
                    // Bar bounds come from the geometry. With growth they widen on the right and
                    // bottom by the size difference between the last and first item; stroke 5,
                    // grow 2 and count 24 add about 9.58.
                    globalPath.computeBounds(bounds, true);
                    if (mode.hasGrowth(style) && growAmount != 0) {
                        boolean byWidth = mode.hasShapes() && !shape.hasHeight();
                        float wh = byWidth ? getItemWidth(count - 1) : getItemHeight(count - 1);
                        wh = wh - (byWidth ? getItemWidth(0) : getItemHeight(0));
                        bounds.right += wh;
                        bounds.bottom += wh;
                    }
                    break;
                case CIRCLE:
                    // Ring bounds are a square centered on the origin: size plus twice the largest
                    // item height, or width for shapes without height. Size 100 and stroke 5
                    // without growth give -55..55.
                    float mod = (mode.hasShapes() && !shape.hasHeight())
                            ? getItemWidth(count) : getItemHeight(count);
                    float wh = size + (mod * 2);
                    bounds.set(-wh / 2, -wh / 2, wh / 2, wh / 2);
                    break;
            }
        }
    }

    /**
     * Setters only store the value and return this for chaining; the paths change only on the next
     * computeBounds.
     */
    public ProgressPathBuilder setAlign(ProgressAlign align) {
        this.align = align;
        return this;
    }

    public ProgressPathBuilder setGrowAmount(float growAmount) {
        this.growAmount = growAmount;
        return this;
    }

    public ProgressPathBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public ProgressPathBuilder setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ProgressPathBuilder setItemRotation(float itemRotation) {
        this.itemRotation = itemRotation;
        return this;
    }

    public ProgressPathBuilder setFillPercent(float fillPercent) {
        this.fillPercent = fillPercent;
        return this;
    }

    public ProgressPathBuilder setLevel(float level) {
        this.level = level;
        return this;
    }

    public ProgressPathBuilder setColorMode(ProgressColorMode colorMode) {
        this.colorMode = colorMode;
        return this;
    }

    public ProgressPathBuilder setMode(ProgressMode mode) {
        this.mode = mode;
        return this;
    }

    public ProgressPathBuilder setShape(ProgressShape shape) {
        this.shape = shape;
        return this;
    }

    public ProgressPathBuilder setStyle(ProgressStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public String toString() {
        // Rad prints size, W prints fillPercent and H prints strokeWidth.
        return String.format("[Rad:%f, W/H:%f/%f, Count:%d]", size, fillPercent, strokeWidth, count);
    }

    public ProgressPathBuilder setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public ProgressPathBuilder setSize(float size) {
        this.size = size;
        return this;
    }
}
