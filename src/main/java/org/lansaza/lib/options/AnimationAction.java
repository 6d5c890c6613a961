package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * What an animation does to its module.
 */
public enum AnimationAction implements LabelProvider {
    SCROLL,
    SCROLL_INVERTED,
    FADE,
    FADE_INVERTED,
    SCALE,
    SCALE_INVERTED,
    SCALE_X,
    SCALE_Y,
    ROTATE,
    ROTATE_INVERTED,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    SKEW_X,
    SKEW_Y,
    COLOR,
    COLOR_INVERTED,
    ADVANCED;

    public boolean isScroll() {
        return this == SCROLL || this == SCROLL_INVERTED;
    }

    public boolean isFade() {
        return this == FADE || this == FADE_INVERTED;
    }

    public boolean isScale() {
        return this == SCALE || this == SCALE_INVERTED || this == SCALE_X || this == SCALE_Y;
    }

    public boolean isSkew() {
        return this == SKEW_X || this == SKEW_Y;
    }

    /**
     * Scroll rules decide on which screens the action runs and how far it has progressed.
     */
    public boolean hasRules() {
        return this != ADVANCED;
    }

    public boolean hasSpeed() {
        return this != ADVANCED;
    }

    /**
     * How much of the effect is applied; scrolling moves by speed and angle instead.
     */
    public boolean hasAmount() {
        return !isScroll() && this != ADVANCED;
    }

    /**
     * Direction of the scroll movement.
     */
    public boolean hasAngle() {
        return isScroll();
    }

    /**
     * Camera distance of the 3D flip.
     */
    public boolean hasDistance() {
        return this == FLIP_HORIZONTAL || this == FLIP_VERTICAL;
    }

    public boolean hasFilter() {
        return this == COLOR || this == COLOR_INVERTED;
    }

    /**
     * Actions that transform around the animation's center.
     */
    public boolean hasGravity() {
        return isScale() || isSkew() || this == ROTATE || this == ROTATE_INVERTED
                || this == FLIP_HORIZONTAL || this == FLIP_VERTICAL || this == ADVANCED;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
