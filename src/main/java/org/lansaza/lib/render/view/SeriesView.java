/*
 * Lays out a count of labels from the series mode, either evenly along a row or on a circle
 * starting at the top, and draws each one centred on its slot with its own colour and size. The
 * current index, read each frame, decides the colours and the growth. Items up to it get the
 * foreground colour or a blend, later ones the background colour, and the grow amount enlarges the
 * current item or the run up to it. Setters that change the count, spacing, text size or growth
 * re-measure; the rest only redraw.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.ExpressionTemplate;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Draws a series of labels (hours, days, months, battery steps or a formula's values) in a row or
 * around a circle, the current one highlighted.
 */
public class SeriesView extends RotatingView {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private ProgressStyle progressStyle = ProgressStyle.LINEAR;
    private SeriesSpacingMode spacingMode = SeriesSpacingMode.FIXED_SPACING;
    private SeriesMode seriesMode = SeriesMode.DAY_OF_WEEK;
    private float spacing = 0;
    private float size = 100;
    private float textSize = 20;
    private TextAlign textAlign = TextAlign.CENTER;
    private KFile typeface;
    private GrowMode growMode = GrowMode.PROGRESSIVE;
    private float growAmount = 0;
    private float itemRotation = 0;
    private ExpressionTemplate valueExpression;
    private ExpressionTemplate currentExpression;
    private EnumSet<TextFilter> textFilter = EnumSet.noneOf(TextFilter.class);
    private int customCount = 10;
    private int fgColor = Color.WHITE;
    private int bgColor = Color.GRAY;
    private int gradientColor = Color.DKGRAY;
    private int[] gradientColors;
    private ProgressColorMode progressColorMode = ProgressColorMode.FLAT;
    private PaintMode progressColorFilter = PaintMode.NORMAL;

    public SeriesView(KContext context, boolean isRotatable) {
        super(context, isRotatable);
    }

    /**
     * Held at 1 or more so the circle angle in onDraw never divides by zero.
     */
    private int getCount() {
        return Math.max(1, seriesMode.getCount(getKContext(), customCount));
    }

    private int getCurrent() {
        return seriesMode.getCurrent(getKContext(), currentExpression);
    }

    private String getLabel(int index) {
        // A null value becomes an empty label. Text filters run only when some are set.
        String value = seriesMode.getValue(index, getKContext(), valueExpression);
        if (value == null) {
            return "";
        }
        return textFilter.isEmpty() ? value : BBCodeParser.parseText(value, textFilter, Locale.getDefault());
    }

    /**
     * Width of one item: the size itself, or the size shared out over the count.
     */
    private float getItemSize() {
        // Fixed size shares size out over the items (100 over 4 gives 25). Otherwise each item is
        // 1.5 text sizes wide, so 30 for text size 20.
        if (spacingMode == SeriesSpacingMode.FIXED_SIZE) {
            return size / getCount();
        }
        return textSize * 1.5f;
    }

    private float getItemStep() {
        int count = getCount();
        // Fixed size places the first item at 0 and ends the last at size: (100 - 25) / 3 = 25,
        // and a single item has no step. Otherwise the step is the item width plus spacing.
        if (spacingMode == SeriesSpacingMode.FIXED_SIZE) {
            return count > 1 ? (size - getItemSize()) / (count - 1) : 0;
        }
        return getItemSize() + spacing;
    }

    private int getSeriesWidth() {
        if (progressStyle == ProgressStyle.CIRCLE) {
            // The circle's diameter is size, with one text size of margin on each side for labels:
            // size 100 and text size 20 give 140.
            return (int) Math.ceil(size + textSize * 2);
        }
        if (spacingMode == SeriesSpacingMode.FIXED_SIZE) {
            return (int) Math.ceil(size);
        }
        // 7 items, text size 20 and spacing 5 give 35 × 6 + 30 = 240.
        return (int) Math.ceil(getItemStep() * (getCount() - 1) + getItemSize());
    }

    private int getSeriesHeight() {
        if (progressStyle == ProgressStyle.CIRCLE) {
            return getSeriesWidth();
        }
        // Leaves room for the largest grown label: text size 20 with a grow amount of 0.5 gives
        // 40.
        return (int) Math.ceil(textSize * (1.5f + growAmount));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are not read; the size is the series box plus padding.
        setMeasuredDimension(getSeriesWidth() + getPaddingLeft() + getPaddingRight(),
                getSeriesHeight() + getPaddingTop() + getPaddingBottom());
    }

    private int getItemColor(int index, int current, int count) {
        // Multi-colour modes cycle the given colours by index and take precedence over the current
        // index. With 3 colours, index 4 takes the second.
        if (progressColorMode.hasMultiColor() && gradientColors != null && gradientColors.length > 0) {
            return gradientColors[index % gradientColors.length];
        }
        // Current mode marks only the current item. The other modes colour everything up to the
        // current item and leave later items in the background colour.
        if (progressColorMode.currentMode()) {
            return index == current ? fgColor : bgColor;
        }
        if (index > current) {
            return bgColor;
        }
        if (progressColorMode.hasGradientColor() && count > 1) {
            // The blend runs over the whole series, not just up to the current item: with 5 items,
            // index 2 is halfway between the two colours.
            float ratio = index / (float) (count - 1);
            return blend(fgColor, gradientColor, ratio);
        }
        return fgColor;
    }

    /**
     * Mixes each channel linearly, alpha included, truncating toward zero.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        return Color.argb(
                (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio),
                (int) (Color.red(from) * inverse + Color.red(to) * ratio),
                (int) (Color.green(from) * inverse + Color.green(to) * ratio),
                (int) (Color.blue(from) * inverse + Color.blue(to) * ratio));
    }

    private float getItemScale(int index, int current) {
        if (growAmount <= 0) {
            return 1f;
        }
        if (growMode == GrowMode.CURRENT) {
            return index == current ? 1f + growAmount : 1f;
        }
        // Progressive growth rises to the full amount at the current item: with current 3 and
        // amount 1, index 0 scales by 1.25 and index 3 by 2. With a current of -1 no index
        // qualifies, so the division never sees 0.
        return index <= current ? 1f + growAmount * (index + 1) / (current + 1f) : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        int current = getCurrent();
        // The paint is reset each frame, so the typeface and colour filter are set again
        // afterwards.
        paint.reset();
        paint.setAntiAlias(true);
        Typeface tf = getKContext().getEnvironment().getTypeface(typeface);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        progressColorFilter.apply(paint);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float itemSize = getItemSize();
        float step = getItemStep();
        for (int i = 0; i < count; i++) {
            float scale = getItemScale(i, current);
            paint.setTextSize(textSize * scale);
            paint.setColor(getItemColor(i, current, count));
            float cx;
            float cy;
            if (progressStyle == ProgressStyle.CIRCLE) {
                // Subtracting 90 puts item 0 at the top and runs clockwise: with 12 items, item 3
                // sits at the right.
                double angle = Math.toRadians(360.0 * i / count - 90);
                float radius = size / 2f;
                cx = getSeriesWidth() / 2f + (float) (Math.cos(angle) * radius);
                cy = getSeriesHeight() / 2f + (float) (Math.sin(angle) * radius);
            } else {
                cx = i * step + itemSize / 2f;
                cy = getSeriesHeight() / 2f;
            }
            // Shifts the baseline so the text's vertical middle lands on cy; ascent is negative.
            float baseline = cy - (paint.descent() + paint.ascent()) / 2f;
            if (itemRotation != 0) {
                canvas.save();
                // Each label turns around its own centre, not around the series centre.
                canvas.rotate(itemRotation, cx, cy);
                canvas.drawText(getLabel(i), cx, baseline, paint);
                canvas.restore();
            } else {
                canvas.drawText(getLabel(i), cx, baseline, paint);
            }
        }
        canvas.restore();
    }

    private void updateLayout() {
        requestLayout();
        invalidate();
    }

    public ProgressStyle getProgressStyle() {
        return progressStyle;
    }

    public void setProgressStyle(ProgressStyle progressStyle) {
        this.progressStyle = progressStyle;
        updateLayout();
    }

    public void setSpacingMode(SeriesSpacingMode spacingMode) {
        this.spacingMode = spacingMode;
        updateLayout();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        updateLayout();
    }

    public void setSize(float size) {
        this.size = size;
        updateLayout();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateLayout();
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
        invalidate();
    }

    public void setTypeface(KFile typeface) {
        this.typeface = typeface;
        updateLayout();
    }

    public void setGrowMode(GrowMode growMode) {
        this.growMode = growMode;
        // The mode changes only which items grow, not the reserved height, so it just redraws.
        invalidate();
    }

    public void setGrowAmount(float growAmount) {
        this.growAmount = growAmount;
        updateLayout();
    }

    public void setItemRotation(float itemRotation) {
        this.itemRotation = itemRotation;
        invalidate();
    }

    public SeriesMode getSeriesMode() {
        return seriesMode;
    }

    public void setSeriesMode(SeriesMode seriesMode) {
        this.seriesMode = seriesMode;
        updateLayout();
    }

    public ExpressionTemplate getValueExpression() {
        return valueExpression;
    }

    public void setValueExpression(String formula) {
        if (formula == null) {
            valueExpression = null;
        } else {
            // The template is created once and then reused. A null formula drops it, and null is
            // passed to the series mode.
            if (valueExpression == null) {
                valueExpression = new ExpressionTemplate(getKContext());
            }
            valueExpression.setTemplate(formula);
        }
        updateLayout();
    }

    public ExpressionTemplate getCurrentExpression() {
        return currentExpression;
    }

    public void setCurrentExpression(String expression) {
        if (expression == null) {
            currentExpression = null;
        } else {
            if (currentExpression == null) {
                currentExpression = new ExpressionTemplate(getKContext());
            }
            currentExpression.setTemplate(expression);
        }
        // Only redraws, because the reserved size depends on the grow amount, not on which item is
        // current.
        invalidate();
    }

    public void setTextFilter(Set<TextFilter> filters) {
        // Null and empty sets go to noneOf because EnumSet.copyOf needs at least one element when
        // given a plain collection. The copy also keeps later changes to the caller's set out of
        // this view.
        this.textFilter = filters == null || filters.isEmpty() ? EnumSet.noneOf(TextFilter.class) : EnumSet.copyOf(filters);
        updateLayout();
    }

    public void setCustomCount(int customCount) {
        this.customCount = customCount;
        // The count drives the row width, so a change re-measures.
        updateLayout();
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        invalidate();
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        invalidate();
    }

    public void setProgressColorMode(ProgressColorMode progressColorMode) {
        this.progressColorMode = progressColorMode;
        invalidate();
    }

    public void setProgressColorFilter(PaintMode progressColorFilter) {
        this.progressColorFilter = progressColorFilter;
        invalidate();
    }
}
