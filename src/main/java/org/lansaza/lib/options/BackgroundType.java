package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Background of a root layer: a solid colour or an image.
 */
public enum BackgroundType implements LabelProvider {
    SOLID,
    IMAGE;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
