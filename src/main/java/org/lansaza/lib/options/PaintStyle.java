/*
 * Two style values, FILL and STROKE, labelled through EnumUtils; nothing here maps them to
 * Paint.Style.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum PaintStyle implements LabelProvider {
    FILL,
    STROKE;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
