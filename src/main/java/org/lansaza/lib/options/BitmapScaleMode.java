package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * How a bitmap is scaled into its module box.
 */
public enum BitmapScaleMode implements LabelProvider {
    FIT_WIDTH,
    FIT_HEIGHT,
    CENTER_FIT,
    CENTER_CROP;

    /**
     * Modes that fit or cover the whole box are centred in it.
     */
    public boolean hasCentering() {
        return this == CENTER_FIT || this == CENTER_CROP;
    }

    /**
     * FIT_HEIGHT derives its width from the bitmap, so every other mode takes a width.
     */
    public boolean hasWidth() {
        return this != FIT_HEIGHT;
    }

    /**
     * FIT_WIDTH derives its height from the bitmap, so every other mode takes a height.
     */
    public boolean hasHeight() {
        return this != FIT_WIDTH;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
