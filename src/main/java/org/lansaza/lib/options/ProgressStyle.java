/*
 * Two progress styles; only CIRCLE reports a static size, and ProgressMode.hasGrowth also checks
 * for CIRCLE.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ProgressStyle implements LabelProvider {
    LINEAR,
    CIRCLE;

    public boolean hasStaticSize() {
        return this == CIRCLE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
