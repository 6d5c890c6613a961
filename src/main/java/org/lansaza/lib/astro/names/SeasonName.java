/*
 * Names the four seasons, starting with SPRING; label gets each constant's text from
 * EnumUtils.getEnumLabel using the supplied Context.
 */
package org.lansaza.lib.astro.names;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum SeasonName implements LabelProvider {
    SPRING,
    SUMMER,
    AUTUMN,
    WINTER;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
