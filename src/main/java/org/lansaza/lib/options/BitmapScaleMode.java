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

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
