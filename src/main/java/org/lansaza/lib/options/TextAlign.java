/*
 * Turns a text alignment choice into an android.text.Layout alignment.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import android.text.Layout;

/**
 * Horizontal alignment of text lines.
 */
public enum TextAlign implements LabelProvider {
    LEFT,
    CENTER,
    RIGHT;

    public Layout.Alignment getAlignment() {
        switch (this) {
            case CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case RIGHT:
                // ALIGN_OPPOSITE and ALIGN_NORMAL follow paragraph direction, so RIGHT and LEFT
                // land on the right and left edges only for left-to-right text.
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
