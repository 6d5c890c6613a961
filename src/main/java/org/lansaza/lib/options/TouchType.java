package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Touch gesture that can trigger an action. Labels come from EnumUtils per constant.
 */
public enum TouchType implements LabelProvider {
    /**
     * A single tap: only one tap in a certain amount of time
     */
    SINGLE_TAP,

    /**
     * A double tap
     */
    DOUBLE_TAP,

    /**
     * A long press
     */
    LONG_PRESS,

    /**
     * A scroll end while panning a list
     */
    SCROLL_END,

    /**
     * Touch down
     */
    TOUCH_DOWN,

    /**
     * Touch up
     */
    TOUCH_UP;

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
