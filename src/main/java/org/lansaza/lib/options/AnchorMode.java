/*
 * Nine anchor positions on a 3x3 grid, each with a display label from EnumUtils.getEnumLabel and
 * an Android Gravity value that packs one horizontal and one vertical gravity constant.
 */
package org.lansaza.lib.options;

import android.annotation.SuppressLint;
import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum AnchorMode implements LabelProvider {
    TOPLEFT,
    TOP,
    TOPRIGHT,
    CENTERLEFT,
    CENTER,
    CENTERRIGHT,
    BOTTOMLEFT,
    BOTTOM,
    BOTTOMRIGHT;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    // Combines the horizontal gravity bits with the vertical ones
    @SuppressLint("RtlHardcoded")
    public int toAndroidGravity() {
        // Starts from Gravity.RIGHT (5) and changes to CENTER_HORIZONTAL (1) for the middle column
        // or LEFT (3) for the left column. The vertical constants TOP 48, CENTER_VERTICAL 16 and
        // BOTTOM 80 use other bits, so XOR acts as OR here; e.g. TOPLEFT gives 3 ^ 48 = 51.
        int androidGravity = 5;
        if (this == TOP || this == CENTER || this == BOTTOM) {
            androidGravity = 1;
        } else if (this == TOPLEFT || this == CENTERLEFT || this == BOTTOMLEFT) {
            androidGravity = 3;
        }
        if (this == TOPLEFT || this == TOP || this == TOPRIGHT) {
            return androidGravity ^ 48;
        }
        if (this == CENTERLEFT || this == CENTER || this == CENTERRIGHT) {
            return androidGravity ^ 16;
        }
        return androidGravity ^ 80;
    }
}
