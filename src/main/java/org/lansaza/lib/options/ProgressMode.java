/*
 * Progress layout modes. FLAT has no count, SHAPES is the only mode without a height, and growth
 * depends on both the mode and the ProgressStyle.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ProgressMode implements LabelProvider {
    FLAT,
    SPLIT,
    SHAPES;

    public boolean hasCount() {
        return this != FLAT;
    }

    public boolean hasHeight() {
        return this == FLAT || this == SPLIT;
    }

    public boolean hasShapes() {
        return this == SHAPES;
    }

    public boolean hasGrowth(ProgressStyle style) {
        // Example: FLAT is always false, SPLIT with LINEAR is true, SPLIT with CIRCLE is false,
        // and SHAPES is true for either style.
        return this != FLAT && !(style == ProgressStyle.CIRCLE && this == SPLIT);
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
