/*
 * Maps each editor preview background choice to a colour int.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Color;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Background drawn behind the editor preview: the wallpaper or a plain colour.
 */
public enum PreviewBg implements LabelProvider {
    /**
     * WP and ALPHA both carry a transparent colour, so getBgColor gives the same value for both
     * and only the constant itself separates them.
     */
    WP(Color.TRANSPARENT),
    WHITE(Color.WHITE),
    GRAY(Color.GRAY),
    BLACK(Color.BLACK),
    ALPHA(Color.TRANSPARENT);

    private final int bgColor;

    PreviewBg(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
