package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Small icon of a notification module.
 */
public enum NotifyIcon implements LabelProvider {
    KUSTOM_ICON,
    APP_ICON;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
