package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * What drives an animation.
 */
public enum AnimationType implements LabelProvider {
    DISABLED,
    SCROLL,
    SCROLL_Y,
    GYRO,
    VISUALIZER,
    LOOP_FW,
    LOOP_2W,
    SWITCH,
    UNLOCK,
    VISIBILITY,
    FORMULA;

    public boolean isScroll() {
        return this == SCROLL || this == SCROLL_Y;
    }

    public boolean isLoop() {
        return this == LOOP_FW || this == LOOP_2W;
    }

    /**
     * Types that run over time rather than following the screen, a sensor or the music.
     */
    public boolean isTimeBased() {
        return ordinal() > VISUALIZER.ordinal();
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
