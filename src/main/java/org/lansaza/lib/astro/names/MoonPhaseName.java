/*
 * Lists eight moon phases, NEW through WANING_CRESCENT, in the order of the lunar cycle; label
 * passes the caller's Context and this constant to EnumUtils.getEnumLabel.
 */
package org.lansaza.lib.astro.names;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum MoonPhaseName implements LabelProvider {
    NEW,
    WAXING_CRESCENT,
    FIRST_QUARTER,
    WAXING_GIBBOUS,
    FULL,
    WANING_GIBBOUS,
    THIRD_QUARTER,
    WANING_CRESCENT;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
