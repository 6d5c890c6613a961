/*
 * Names each property an advanced-animation keyframe can set and pairs it with a default that
 * getDefaultValue returns. SCALE_X, SCALE_Y and SCALE_XY default to 1; every other property, the
 * scale centers included, defaults to 0.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Property a keyframe of an advanced animation sets, with the value that leaves the view as it is.
 */
public enum AnimatorProperty implements LabelProvider {
    X_OFFSET(0f),
    Y_OFFSET(0f),
    OPACITY(0f),
    ROTATE(0f),
    ROTATE_X_CENTER(0f),
    ROTATE_Y_CENTER(0f),
    /**
     * A scale factor of 1 keeps the view's size, so these three start at 1 where offsets, angles
     * and filters start at 0.
     */
    SCALE_X(1f),
    SCALE_Y(1f),
    SCALE_XY(1f),
    SCALE_X_CENTER(0f),
    SCALE_Y_CENTER(0f),
    SKEW_X(0f),
    SKEW_Y(0f),
    SKEW_XY(0f),
    SKEW_X_CENTER(0f),
    SKEW_Y_CENTER(0f),
    FLIP_X(0f),
    FLIP_Y(0f),
    FLIP_DISTANCE(0f),
    BRIGHTNESS(0f),
    DESATURATE(0f),
    HUE(0f),
    INVERT(0f),
    SEPIA(0f);

    private final float defaultValue;

    AnimatorProperty(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
