package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Typeface;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Small icon of a notification module.
 */
public enum NotifyIcon implements LabelProvider {
    KUSTOM_ICON(true),
    APP_ICON(false);

    private final boolean hasCustom;

    NotifyIcon(boolean hasCustom) {
        this.hasCustom = hasCustom;
    }

    /** Only the custom icon reads its text from the preset (notify_icon_text). */
    public boolean getHasCustomExpression() {
        return hasCustom;
    }

    /** Only the custom icon reads its font from the preset (notify_icon_font). */
    public boolean getHasCustomTypeface() {
        return hasCustom;
    }

    public String getExpression() {
        return "";
    }

    public Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
