/*
 * Draws BBCode-capable text as a layer, using two StaticLayouts built from the same spannable.
 * measureText picks the font size for the FontSize mode and builds layout, which supplies the
 * view's width, height and baseline. prepareDrawLayout builds drawLayout with the chosen alignment
 * and finds the left offset used when drawing; it reuses resolvedFontSize, which only measureText
 * sets. Each setter acts only when its value changes, then calls invalidateLayout, which raises
 * needsMeasure and needsLayout so that ensureMeasured and the draw methods rebuild lazily.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.options.FontSize;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.BBCodeParser;

@SuppressLint("ViewConstructor")
public class TextLayerView extends BaseRenderView {

    /**
     * Stays null until the first setText, which turns a null argument into "".
     */
    private String text = null;
    /**
     * An empty set means the raw text is used without BBCodeParser.parseText. The set passed to
     * setTextFilter is kept by reference.
     */
    private EnumSet<TextFilter> textFilters = EnumSet.noneOf(TextFilter.class);
    /**
     * Built by updateSpannable. Until then getSpannable supplies an empty builder.
     */
    private SpannableStringBuilder spannable = null;

    /**
     * Used as given in every mode except SINGLE_FIXED_WIDTH and FIT_TO_BOX, and in those two modes
     * when the text is empty.
     */
    private float fontSize = 20.0f;
    /**
     * The paint size used for both layouts. It is 0 until measureText runs.
     */
    private float resolvedFontSize = 0.0f;
    private KFile typeface = null;
    private FontSize fontSizeType = FontSize.SINGLE_FONT_HEIGHT;
    private TextAlign textAlign = TextAlign.LEFT;
    /**
     * Layout width in every mode except SINGLE_FONT_HEIGHT. In FIXED_WIDTH it is also the reported
     * object width.
     */
    private int textWidth = 100;
    /**
     * Trial font size for modes whose hasHeight is true. FIT_TO_BOX also uses it as the height
     * limit.
     */
    private int textHeight = 100;
    /**
     * Applied only when fontSizeType.hasMaxLines() is true and the value is above 0. Otherwise the
     * line count is not limited.
     */
    private int maxLines = 0;

    /**
     * Measuring layout, always ALIGN_NORMAL, so the sizes taken from it do not depend on
     * textAlign.
     */
    private Layout layout;
    /**
     * Drawing layout, aligned by textAlign.
     */
    private Layout drawLayout;
    /**
     * Leftmost line start in drawLayout. When positive, drawContent shifts the canvas left by this
     * amount.
     */
    private float offsetX = 0.0f;

    /**
     * Widest line of layout, reported as the object width except in FIXED_WIDTH.
     */
    private float objectWidth = 0.0f;
    /**
     * Both flags are raised by invalidateLayout. measureText clears needsMeasure and raises
     * needsLayout, and prepareDrawLayout clears needsLayout.
     */
    private boolean needsMeasure = true;
    private boolean needsLayout = true;

    public TextLayerView(KContext ctx, boolean renderMode) {
        super(ctx, renderMode);
    }

    private void updateSpannable() {
        // The locale is read on every rebuild and passed to the filters.
        Locale locale = LocaleConfig.Companion.getInstance(getContext()).getLocale();
        String parsedString = (textFilters.isEmpty()) ? text : BBCodeParser.parseText(text, textFilters, locale);
        spannable = BBCodeParser.toSpannable(getKContext(), parsedString);
    }

    /**
     * On M and later, the builder ellipsizes the last line at the end and limits lines only when a
     * limit applies, using Integer.MAX_VALUE otherwise. Below M, StaticLayoutHelper is used only
     * when a limit applies, with the width as the ellipsize width. Otherwise the old constructor
     * runs with no limit and no ellipsis. Every path uses spacing multiplier 1, extra 0 and no
     * font padding.
     */
    private StaticLayout buildLayout(SpannableStringBuilder text, int width, Layout.Alignment align) {
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                    .setAlignment(align)
                    .setLineSpacing(0,1)
                    .setIncludePad(false)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(fontSizeType.hasMaxLines() && maxLines > 0 ? maxLines : Integer.MAX_VALUE)
                    .build();
        } else if (fontSizeType.hasMaxLines() && maxLines > 0) {
            return StaticLayoutHelper.create(text, 0, text.length(),
                    getPaint(), width, align, 1.0f, 0.0f, false, null, width, maxLines);
        }
        //noinspection deprecation
        return new StaticLayout(text, getPaint(), width, align, 1.0f, 0.0f, false);
    }

    /**
     * Returns the widest line. Example: line widths 120 and 80 give 120.
     */
    private static float measureMaxLineWidth(Layout layout) {
        float maxWidth = layout.getLineMax(0);
        for (int i=1; i < layout.getLineCount(); i++) {
            float width = layout.getLineMax(i);
            maxWidth = Math.max(maxWidth, width);
        }
        return maxWidth;
    }

    /**
     * Returns the smallest line start. Example: centred lines of 120 and 80 in a width of 200
     * start at 40 and 60, giving 40.
     */
    private static float measureMinLineLeft(Layout layout) {
        float minLeft = layout.getLineLeft(0);
        for (int i=1; i < layout.getLineCount(); i++) {
            float width = layout.getLineLeft(i);
            minLeft = Math.min(minLeft, width);
        }
        return minLeft;
    }

    private void measureText() {
        // Apply text settings to paint
        Typeface typeface = getKContext().getEnvironment().getTypeface(this.typeface);
        // The typeface is always set on the paint, so a return to the default replaces any
        // typeface set earlier.
        getPaint().setTypeface(typeface);

        // getSpannable never returns null, so an unset text is measured as an empty string.
        SpannableStringBuilder textToUse = getSpannable();
        int availableWidth = getTextAvailableWidth();

        // Only the two auto-size modes compute a size, and only for non-empty text. Empty text
        // falls back to fontSize, which also avoids dividing by a zero measured width.
        if ((fontSizeType == FontSize.SINGLE_FIXED_WIDTH || fontSizeType == FontSize.FIT_TO_BOX)
                && textToUse.length() > 0) {
            float tSize;
            // Trial size is textHeight, or availableWidth divided by the text length capped at 5.
            // Example: width 300 and "Hi" give 150, and width 300 with ten characters gives 60.
            if (fontSizeType.hasHeight()) {
                tSize = textHeight;
            } else {
                float factor = Math.min(5.0f, textToUse.length());
                tSize = (float) availableWidth / factor;
            }
            // The trial layout below uses an unbounded width, so text only breaks at explicit line
            // breaks and the widest line shows the natural width at the trial size.
            getPaint().setTextSize(tSize);

            // Measure the text on a single unbounded line
            StaticLayout tmpLayout = new StaticLayout(textToUse, 0, textToUse.length(), getPaint(),
                    Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false,
                    null, Integer.MAX_VALUE);
            // Text width grows linearly with size, so the trial size is scaled to fill 90% of the
            // width. Example: trial 60, width 300 and measured 540 give 60 × 270 / 540 = 30.
            if (fontSizeType == FontSize.SINGLE_FIXED_WIDTH) {
                float textWidth = measureMaxLineWidth(tmpLayout);
                float bpWidth = availableWidth * 0.9f;
                resolvedFontSize = (tSize * bpWidth) / textWidth;
            } else if (fontSizeType == FontSize.FIT_TO_BOX) {
                // Scales to fit the width and the height separately and keeps the smaller size.
                // Example: trial 100, width 400 and measured 800 give 50; height 100 and layout
                // height 120 give 83.3; the result is 50.
                float resolvedFontSizeWidth = (tSize * availableWidth * 1.0f) / measureMaxLineWidth(tmpLayout);
                float resolvedFontSizeHeight = (tSize * textHeight) / tmpLayout.getHeight();
                resolvedFontSize = Math.min(resolvedFontSizeWidth, resolvedFontSizeHeight);
            }
        } else {
            // other modes or empty text, font size as-is
            resolvedFontSize = fontSize;
        }

        getPaint().setTextSize(resolvedFontSize);
        // The final measuring layout wraps at availableWidth with the resolved size. Its widest
        // line becomes objectWidth.
        layout = buildLayout(textToUse, availableWidth, Layout.Alignment.ALIGN_NORMAL);
        objectWidth = measureMaxLineWidth(layout);

        needsMeasure = false;
        // A new measure makes drawLayout stale, so it is rebuilt on the next draw.
        needsLayout = true;
    }

    private void prepareDrawLayout() {
        SpannableStringBuilder textToUse = getSpannable();

        // Size and typeface are applied to the paint again, so drawLayout is built with the same
        // paint state as the measuring layout.
        getPaint().setTextSize(resolvedFontSize);
        Typeface typeface = getKContext().getEnvironment().getTypeface(this.typeface);
        getPaint().setTypeface(typeface);
        drawLayout = buildLayout(textToUse,
                getTextAvailableWidth(),
                textAlign.getAlignment());

        // Outside FIXED_WIDTH, the box is only objectWidth wide, so the leftmost aligned line is
        // shifted to x = 0. Example: the centred lines above give offsetX 40. In FIXED_WIDTH the
        // box is textWidth wide, so the alignment offset is kept.
        if (fontSizeType != FontSize.FIXED_WIDTH) {
            offsetX = measureMinLineLeft(drawLayout);
        } else {
            offsetX = 0;
        }

        needsLayout = false;
    }

    private SpannableStringBuilder getSpannable() {
        if (spannable == null) {
            spannable = new SpannableStringBuilder();
        }
        return spannable;
    }

    /**
     * The base width is twice the render-state width for SINGLE_FONT_HEIGHT and textWidth for the
     * other modes. Left and right padding are subtracted, with a floor of 1. Example: textWidth
     * 100 with padding 10 and 10 gives 80, and with padding 60 and 60 gives 1.
     */
    private int getTextAvailableWidth() {
        return Math.max(1, (
                (fontSizeType == FontSize.SINGLE_FONT_HEIGHT) ? getKContext().getRenderState().getWidth() * 2 : textWidth)
                - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Builds the draw layout lazily, also when drawContent is reached without going through
        // onDraw.
        if (drawLayout == null || needsLayout) {
            prepareDrawLayout();
        }
        if (offsetX > 0) {
            canvas.translate(-offsetX, 0);
        }
        drawLayout.draw(canvas);
    }

    @Override
    protected boolean supportsOffset() {
        return true;
    }

    @Override
    public boolean isTransformed() {
        // True when the raw text contains the literal "[/bl]" or the base class reports a
        // transform.
        return StringUtils.contains(text, "[/bl]") || super.isTransformed();
    }

    @Override
    public int getBaseline() {
        // Reads the measuring layout, so measureText must already have run. layout is null before
        // that.
        return layout.getLineBaseline(0);
    }

    @Override
    public float getObjectHeight() {
        // Reports 0 until the first measure.
        return layout != null ? layout.getHeight() : 0;
    }

    @Override
    protected int getObjectMeasuredHeight() {
        // Stroke width is added so the measured size leaves room for the outline. The float is
        // then truncated to int.
        return (int) (getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) (getObjectWidth() + getStrokeWidth());
    }

    @Override
    public float getObjectWidth() {
        // FIXED_WIDTH reports textWidth whatever the text is. Other modes report the widest
        // measured line, or 0 before the first measure.
        if (fontSizeType == FontSize.FIXED_WIDTH) {
            return textWidth;
        } else if (layout != null) {
            return objectWidth;
        } else {
            return 0;
        }
    }

    @Override
    protected void ensureMeasured() {
        // Runs measureText only after a change has raised needsMeasure.
        if (needsMeasure) {
            measureText();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawLayout == null || needsLayout) {
            prepareDrawLayout();
        }
        canvas.save();
        prepareCanvas(canvas);
        // Fetched again after prepareCanvas. If the paint's typeface is no longer the same object,
        // the draw layout is rebuilt and invalidateLayout forces a new measure.
        Typeface typeface = getKContext().getEnvironment().getTypeface(this.typeface);
        if (getPaint().getTypeface() != typeface) {
            prepareDrawLayout();
            invalidateLayout();
        }
        drawContent(canvas);
        canvas.restore();
    }

    public void setFontSize(float fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            invalidateLayout();
        }
    }

    public void setFontSizeType(FontSize fontSizeType) {
        if (this.fontSizeType != fontSizeType) {
            this.fontSizeType = fontSizeType;
            invalidateLayout();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            invalidateLayout();
        }
    }

    /**
     * A null text is treated as "". The spannable is rebuilt and the layout invalidated only when
     * the text actually changes.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (!text.equals(this.text)) {
            this.text = text;
            updateSpannable();
            invalidateLayout();
        }
    }

    public void setTextAlign(TextAlign align) {
        if (this.textAlign != align) {
            this.textAlign = align;
            invalidateLayout();
        }
    }

    public void setTextFilter(EnumSet<TextFilter> filter) {
        // Compared with equals, so a new set with the same members causes no rebuild.
        if (!this.textFilters.equals(filter)) {
            this.textFilters = filter;
            updateSpannable();
            invalidateLayout();
        }
    }

    public void setTextHeight(int h) {
        if (this.textHeight != h) {
            this.textHeight = h;
            invalidateLayout();
        }
    }

    public void setTextWidth(int tw) {
        if (this.textWidth != tw) {
            this.textWidth = tw;
            invalidateLayout();
        }
    }

    public void setTypeface(@Nullable KFile typeface) {
        // The comparison goes through KFile.areEqual, so the typeface field may be null on either
        // side.
        if (!KFile.areEqual(this.typeface, typeface)) {
            this.typeface = typeface;
            invalidateLayout();
        }
    }

    @Override
    protected void invalidateLayout() {
        // Both flags are raised before delegating, so measuring and drawing both start over.
        needsMeasure = true;
        needsLayout = true;
        super.invalidateLayout();
    }


}
