/*
 * Two values, LOOP and STOP, each labelled by EnumUtils.getEnumLabel with the given context.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum MovieMode implements LabelProvider {
    LOOP,
    STOP;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
