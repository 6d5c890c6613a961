/*
 * Chooses whether series items keep a fixed spacing or a fixed size; hasSize and hasSpacing each
 * hold for exactly one constant, and every constant gets its label from EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum SeriesSpacingMode implements LabelProvider {
    FIXED_SPACING, FIXED_SIZE;

    public boolean hasSize() {
        return this == FIXED_SIZE;
    }

    public boolean hasSpacing() {
        return this == FIXED_SPACING;
    }

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
