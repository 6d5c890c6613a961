/*
 * Shape predicates: RECT and TRIANGLE have a height of their own, and every shape except CIRCLE
 * can rotate. Labels come from EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ProgressShape implements LabelProvider {
    SQUARE,
    RECT,
    CIRCLE,
    TRIANGLE;

    public boolean hasHeight() {
        return this == RECT || this == TRIANGLE;
    }

    public boolean hasRotation() {
        return this != CIRCLE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
