/*
 * Lists the twelve zodiac signs from ARIES to PISCES; label passes the Context and this constant
 * to EnumUtils.getEnumLabel and returns the text it produces.
 */
package org.lansaza.lib.astro.model;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ZodiacSign implements LabelProvider {
    ARIES,
    TAURUS,
    GEMINI,
    CANCER,
    LEO,
    VIRGO,
    LIBRA,
    SCORPIO,
    SAGITTARIUS,
    CAPRICORN,
    AQUARIUS,
    PISCES;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
