package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Layout of a notification module.
 */
public enum NotifyStyle implements LabelProvider {
    FULL_NORMAL,
    FULL_BIG,
    COMPACT;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
