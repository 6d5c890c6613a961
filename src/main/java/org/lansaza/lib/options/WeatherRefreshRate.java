/*
 * Lists weather refresh intervals whose minute count is encoded in the constant name. The count is
 * parsed from the name, converted to milliseconds, and shown as a relative time phrase in the
 * configured locale.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.Date;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.serialization.LabelProvider;
import org.ocpsoft.prettytime.PrettyTime;

public enum WeatherRefreshRate implements LabelProvider {
    /**
     * Refresh every 120 minutes
     */
    M120,
    /**
     * Refresh every 60 minutes
     */
    M60,
    /**
     * Refresh every 30 minutes
     */
    M30,
    /**
     * Refresh every 240 minutes
     */
    M240,
    /**
     * Refresh every 480 minutes
     */
    M480,
    /**
     * Refresh every 15 minutes
     */
    @Experimental
    M15;


    /**
     * Parses the digits after the leading M, so M120 gives 120; this relies on toString returning
     * the constant name.
     */
    private int getIntValue() {
        return Integer.parseInt(toString().substring(1));
    }

    /**
     * M480 gives 480 × 60,000 = 28,800,000, which fits easily in an int.
     */
    public int getRefreshInMillis() {
        return getIntValue() * 60_000;
    }

    @Override
    public String label(Context ctx) {
        // Formats the span from now to now plus the interval as a PrettyTime phrase in the
        // configured locale. Any exception falls back to the constant name, such as M60.
        Date minutesAgo = new Date();
        Date minutesNext = new Date(minutesAgo.getTime() + getRefreshInMillis());
        try {
            return new PrettyTime()
                    .setReference(minutesAgo)
                    .setLocale(LocaleConfig.Companion.getInstance(ctx).getLocale())
                    .format(minutesNext);
        } catch (Exception e) {
        }
        return this.toString();
    }
}
