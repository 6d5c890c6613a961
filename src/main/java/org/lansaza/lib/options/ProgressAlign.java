/*
 * Three alignment values, CENTER, BOTTOM and TOP, each labelled through EnumUtils.getEnumLabel.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ProgressAlign implements LabelProvider {
    CENTER,
    BOTTOM,
    TOP;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
