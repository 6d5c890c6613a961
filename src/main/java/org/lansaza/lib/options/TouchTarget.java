/*
 * Two devices a touch action can run on, PHONE and WATCH, each labelled through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Device a touch action runs on.
 */
public enum TouchTarget implements LabelProvider {
    PHONE,
    WATCH;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
