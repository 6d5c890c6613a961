/*
 * Lists the address lookup services a user can pick, AUTO first, each labelled through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Services used to turn coordinates into an address
 */
public enum ReverseGeocoderSource implements LabelProvider {
    AUTO,
    ANDROID,
    OSM,
    GOOGLE_MAPS,
    KUSTOM;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
