/*
 * Stacking directions for layers, each with an alignment that toAndroidGravity turns into one
 * Android Gravity constant.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum LayerStacking implements LabelProvider {
    VERTICAL_LEFT,
    VERTICAL_CENTER,
    VERTICAL_RIGHT,
    HORIZONTAL_TOP,
    HORIZONTAL_CENTER,
    HORIZONTAL_BOTTOM;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    public boolean isVertical() {
        return this == VERTICAL_LEFT || this == VERTICAL_CENTER || this == VERTICAL_RIGHT;
    }

    /**
     * Vertical stacks get a horizontal gravity (LEFT 3, CENTER_HORIZONTAL 1, RIGHT 5), and
     * horizontal stacks get a vertical one (TOP 48, CENTER_VERTICAL 16, BOTTOM 80), so the
     * alignment runs across the stacking axis.
     */
    public int toAndroidGravity() {
        if (this == VERTICAL_LEFT) {
            return 3;
        }
        if (this == VERTICAL_CENTER) {
            return 1;
        }
        if (this == VERTICAL_RIGHT) {
            return 5;
        }
        if (this == HORIZONTAL_TOP) {
            return 48;
        }
        if (this == HORIZONTAL_CENTER) {
            return 16;
        }
        if (this == HORIZONTAL_BOTTOM) {
            return 80;
        }
        return 0;
    }
}
