/*
 * Preview aspect ratios. fitToRatio reshapes a size so that its long side is the short side times
 * the chosen ratio, and DEFAULT leaves the size as it is. label builds the text from the constant
 * name for every value except DEFAULT.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Point;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum PreviewRatio implements LabelProvider {
    DEFAULT,
    F_16_9,
    F_16_10,
    F_18_9,
    F_4_3,
    F_3_2,
    F_195_9;

    /**
     * Gives the long-over-short ratio. The 1f default is only reached for DEFAULT, which
     * fitToRatio returns before calling this.
     */
    private float getTargetRatio() {
        switch (this)  {
            case F_16_9:
                return 16f/9f;
            case F_16_10:
                return 16f/10f;
            case F_18_9:
                return 18f/9f;
            case F_4_3:
                return 4f/3f;
            case F_3_2:
                return 3f/2f;
            case F_195_9:
                return 19.5f/9f;
            default:
                return 1f;
        }
    }

    public Point fitToRatio(Point size) {
        if (this == DEFAULT) {
            return size;
        }

        // A square size is not landscape, so x is kept as the short side and y is recomputed.
        boolean isLandscape = size.x > size.y;
        float min = isLandscape ? size.y : size.x;
        float max = isLandscape ? size.x : size.y;
        float ratioOfCurrent = max / min;
        // ratioOfSelected * max reduces to min * target. Example: portrait 1080x1920 with F_4_3
        // gives min 1080, newMax 1440, so the result is 1080x1440.
        float ratioOfSelected = 1f / ratioOfCurrent * getTargetRatio();
        float newMax = ratioOfSelected * max;
        float w = isLandscape ? newMax : min;
        float h = isLandscape ? min : newMax;
        // Mutates and returns the same Point; the int casts truncate any fractional pixels.
        size.set((int)w, (int)h);
        return size;
    }

    @Override
    public String label(Context context) {
        if (this != DEFAULT) {
            // substring(2) drops the "f_" prefix, so F_16_10 gives "16/10" and F_195_9 gives
            // "195/9".
            return toString().toLowerCase().substring(2).replace("_", "/");
        }
        return EnumUtils.getEnumLabel(context, this);
    }
}
