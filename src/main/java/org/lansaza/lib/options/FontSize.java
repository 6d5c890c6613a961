/*
 * Picks how a text's size is computed and tells which box settings each mode uses: a width for
 * every mode but SINGLE_FONT_HEIGHT, a height only for FIT_TO_BOX, and a line limit only for
 * FIXED_WIDTH.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * How the size of a text is computed.
 */
public enum FontSize implements LabelProvider {
    FIXED_WIDTH,
    SINGLE_FIXED_WIDTH,
    SINGLE_FONT_HEIGHT,
    FIT_TO_BOX;

    public boolean hasWidth() {
        return this != SINGLE_FONT_HEIGHT;
    }

    public boolean hasHeight() {
        return this == FIT_TO_BOX;
    }

    public boolean hasMaxLines() {
        return this == FIXED_WIDTH;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
