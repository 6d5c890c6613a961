/*
 * Gradient types with flags for which settings each type uses. NONE and BITMAP use none of the
 * color, offset or width settings, and only RADIAL has a center.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum Gradient implements LabelProvider {
    NONE,
    HORIZONTAL,
    VERTICAL,
    RADIAL,
    SWEEP,
    BITMAP;

    public boolean isBitmap() {
        return this == BITMAP;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    public boolean hasColor() {
        // True for HORIZONTAL, VERTICAL, RADIAL and SWEEP; hasOffset and hasWidth use the same
        // test.
        return (this == NONE || isBitmap()) ? false : true;
    }

    public boolean hasOffset() {
        return (this == NONE || isBitmap()) ? false : true;
    }

    public boolean hasCenter() {
        return this == RADIAL;
    }

    public boolean hasWidth() {
        return (this == NONE || isBitmap()) ? false : true;
    }
}
