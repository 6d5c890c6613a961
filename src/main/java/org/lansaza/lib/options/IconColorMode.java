/*
 * Two colouring choices for an icon, DEFAULT and TINTED, each labelled through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Colouring of an icon.
 */
public enum IconColorMode implements LabelProvider {
    DEFAULT,
    TINTED;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
