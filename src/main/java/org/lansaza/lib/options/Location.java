/*
 * Names a location slot. index maps the slot to a zero-based number, with DEFAULT sharing 0 with
 * PRIMARY. label appends the display name of the location configured in WeatherConfig, or "GPS"
 * when that name is null.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum Location implements LabelProvider {
    DEFAULT,
    PRIMARY,
    ALT1,
    ALT2,
    ALT3;

    public int index() {
        switch (this) {
            case PRIMARY:
                return 0;

            case ALT1:
                return 1;

            case ALT2:
                return 2;

            case ALT3:
                return 3;

            default:
            case DEFAULT:
                return 0;
        }
    }

    @Override
    public String label(Context context) {
        // The location is read by index, so DEFAULT and PRIMARY always show the same configured
        // name.
        LocationOption lp = WeatherConfig.Companion.getInstance(context).getLocation(this.index());
        return String.format(
                "%s (%s)",
                EnumUtils.getEnumLabel(context, this),
                lp.getDisplayName() != null ? lp.getDisplayName() : "GPS");
    }
}
