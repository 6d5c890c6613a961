/*
 * Four scroll directions; isVertical is true for TOP and BOTTOM and false for RIGHT and LEFT, and
 * labels come from EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ScrollDirection implements LabelProvider {
    RIGHT,
    TOP,
    LEFT,
    BOTTOM;

    public boolean isVertical() {
        return this == TOP || this == BOTTOM;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
