/*
 * Two layouts for curved text. AUTO uses a spacing setting and JUSTIFY a width setting, and each
 * mode answers true for exactly one of hasSpacing and hasWidth.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum CurvedTextMode implements LabelProvider {
    AUTO,
    JUSTIFY;

    public boolean hasSpacing() {
        return this == AUTO;
    }

    public boolean hasWidth() {
        return this == JUSTIFY;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
