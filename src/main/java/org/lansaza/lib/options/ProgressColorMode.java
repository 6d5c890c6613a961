/*
 * Color mode predicates. Every mode except MULTI_COLOR has a foreground color, only GRADIENT has a
 * gradient color, only CURRENT answers currentMode, and only MULTI_COLOR has multiple colors.
 * Labels come from EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ProgressColorMode implements LabelProvider {
    FLAT,
    GRADIENT,
    CURRENT,
    MULTI_COLOR;

    public boolean hasFGColor() {
        return this != MULTI_COLOR;
    }

    public boolean hasGradientColor() {
        return this == GRADIENT;
    }

    public boolean currentMode() {
        return this == CURRENT;
    }

    public boolean hasMultiColor() {
        return this == MULTI_COLOR;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
