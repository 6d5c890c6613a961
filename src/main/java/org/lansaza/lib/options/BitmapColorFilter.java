/*
 * Bitmap color filters that write their effect into a ColorMatrix from the caller. hasAmount and
 * hasColor tell which inputs of apply() each filter reads, so settings for unused inputs can be
 * left out.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.ColorMatrixFilters;
import org.lansaza.lib.utils.EnumUtils;

public enum BitmapColorFilter implements LabelProvider {
    NONE,
    BW,
    SEPIA,
    DESATURATE,
    INVERT,
    COLORIZE,
    HUE,
    CONTRAST,
    BRIGHTEN,
    DARKEN;

    /**
     * True for the five filters whose apply() branch reads amount. COLORIZE reads color instead,
     * and NONE, BW, SEPIA and INVERT read neither.
     */
    public boolean hasAmount() {
        return this == DESATURATE || this == HUE || this == CONTRAST || this == BRIGHTEN || this == DARKEN;
    }

    public boolean hasColor() {
        return this == COLORIZE;
    }

    public void apply(ColorMatrix matrix, float amount, int color) {
        // Reset first so the matrix never keeps an earlier filter; NONE therefore leaves the
        // identity matrix.
        matrix.reset();
        if (this == BW) {
            matrix.setSaturation(0.0f);
        } else if (this == SEPIA) {
            ColorMatrixFilters.applySepia(matrix);
        } else if (this == DESATURATE) {
            // Amount is the strength of removal: 0.3 sets saturation 0.7, and 1 removes all color,
            // as BW does.
            matrix.setSaturation(1.0f - amount);
        } else if (this == INVERT) {
            ColorMatrixFilters.invert(matrix);
        } else if (this == COLORIZE) {
            ColorMatrixFilters.applyTint(matrix, color);
        } else if (this == HUE) {
            ColorMatrixFilters.rotateHue(matrix, amount);
        } else if (this == CONTRAST) {
            ColorMatrixFilters.applyContrast(matrix, amount);
        } else if (this == BRIGHTEN) {
            ColorMatrixFilters.setBrightness(matrix, amount);
        } else if (this == DARKEN) {
            // Amount is inverted here as well: an amount of 0.25 passes 0.75.
            ColorMatrixFilters.applyScale(matrix, 1.0f - amount);
        }
    }

    @Override
    public String label(Context context) {
        // BRIGHTEN, DARKEN and CONTRAST reuse the labels of the AnimationFilter constants with the
        // same names, so both lists show the same text.
        switch (this) {
            case BRIGHTEN:
                return AnimationFilter.BRIGHTEN.label(context);
            case DARKEN:
                return AnimationFilter.DARKEN.label(context);
            case CONTRAST:
                return AnimationFilter.CONTRAST.label(context);
            default:
                return EnumUtils.getEnumLabel(context, this);
        }
    }
}
