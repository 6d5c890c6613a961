package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Kind of shape drawn by a shape module.
 */
public enum Shape implements LabelProvider {
    SQUARE,
    RECT,
    CIRCLE,
    OVAL,
    SQUIRCLE,
    EXAGON,
    TRIANGLE,
    RTRIANGLE,
    ARC,
    SLICE,
    PATH;

    /**
     * Width alone sets the size.
     */
    public boolean isSymmetric() {
        return this == SQUARE || this == CIRCLE || this == SQUIRCLE;
    }

    /**
     * Rectangles draw their own rounded corners; other shapes get them from a path effect.
     */
    public boolean hasNativeRoundedCorners() {
        return this == SQUARE || this == RECT || this == SQUIRCLE;
    }

    /**
     * Shapes with corners to round; circles and ovals have none.
     */
    public boolean hasRoundedCorners() {
        return this != CIRCLE && this != OVAL;
    }

    /**
     * Arcs and slices are drawn up to an angle.
     */
    public boolean hasAngle() {
        return this == ARC || this == SLICE;
    }

    /**
     * Round shapes keep the same bounds whatever the rotation.
     */
    public boolean hasStaticSize() {
        return this == CIRCLE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
