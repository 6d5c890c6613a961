/*
 * Layer shadow effects. The predicates say which settings each effect uses (foreground and
 * background color, distance, radius), which corner a long shadow points to, and whether drawing
 * happens before the layer's view.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum LayerFx implements LabelProvider {
    NONE,
    DROP_SHADOW,
    LONG_SHADOW_BR,
    LONG_SHADOW_BL,
    LONG_SHADOW_TR,
    LONG_SHADOW_TL;

    public boolean hasFgColor() {
        return this != NONE;
    }

    public boolean hasBgColor() {
        // Only long shadows use a background color; DROP_SHADOW instead uses the foreground color,
        // distance and radius.
        return isLongShadow();
    }

    public boolean hasDistance() {
        return isBlurShadow();
    }

    public boolean hasRadius() {
        return isBlurShadow();
    }

    public boolean isBlurShadow() {
        return this == DROP_SHADOW;
    }

    public boolean isLongShadow() {
        return this == LONG_SHADOW_BR || this == LONG_SHADOW_BL || this == LONG_SHADOW_TR || this == LONG_SHADOW_TL;
    }

    /**
     * The suffix gives the corner: BL and TL count as left, and TL and TR count as top.
     */
    public boolean isLongShadowLeft() {
        return this == LONG_SHADOW_BL || this == LONG_SHADOW_TL;
    }

    public boolean isLongShadowTop() {
        return this == LONG_SHADOW_TL || this == LONG_SHADOW_TR;
    }

    public boolean drawsBeforeView() {
        // Every effect except NONE draws before the view, and drawsAfterView returns false for all
        // of them.
        return isLongShadow() || this == DROP_SHADOW;
    }

    public boolean drawsAfterView() {
        return false;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
