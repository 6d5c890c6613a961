package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * How an SVG path is scaled into a shape.
 */
public enum PathScaleMode implements LabelProvider {
    AUTO,
    CENTER_FIT;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
