package org.lansaza.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import java.util.Locale;
import java.util.Random;

/**
 * Unit conversions and colour, size and length helpers.
 */
public final class UnitHelper {
    private static final Random RANDOM = new Random();

    private UnitHelper() {
    }

    /**
     * Units for formatSize; AUTO picks the largest unit that keeps the value at 1 or more and
     * appends its name.
     */
    public enum SizeUnit {
        AUTO(1), B(1), KB(1024), MB(1024 * 1024), GB(1024 * 1024 * 1024);

        private final long factor;

        SizeUnit(long factor) {
            this.factor = factor;
        }

        public static SizeUnit fromString(String value) {
            for (SizeUnit unit : values()) {
                if (unit.name().equalsIgnoreCase(value)) return unit;
            }
            return AUTO;
        }
    }

    public static String formatSize(long bytes, SizeUnit unit) {
        if (unit == SizeUnit.AUTO) {
            SizeUnit pick = SizeUnit.B;
            for (SizeUnit u : new SizeUnit[]{SizeUnit.KB, SizeUnit.MB, SizeUnit.GB}) {
                if (Math.abs(bytes) >= u.factor) pick = u;
            }
            return formatNumber((double) bytes / pick.factor) + " " + pick.name();
        }
        return formatNumber((double) bytes / unit.factor);
    }

    private static String formatNumber(double value) {
        double rounded = MathUtils.roundTo(value, 1);
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }

    public static String formatColor(int color) {
        return convertToARGB(color);
    }

    public static String convertToARGB(int color) {
        return String.format(Locale.US, "#%08X", color);
    }

    /**
     * Parses "#RRGGBB", "AARRGGBB" or a color name; throws IllegalArgumentException for anything
     * else, so a caller can try the text as a global name instead.
     */
    public static int parseColor(String value) {
        String v = value == null ? "" : value.trim();
        try {
            return Color.parseColor(v.startsWith("#") ? v : "#" + v);
        } catch (IllegalArgumentException e) {
            if (v.isEmpty()) throw e;
            return Color.parseColor(v);
        }
    }

    public static int parseColor(String value, int fallback) {
        try {
            return parseColor(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int randomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /**
     * Parses sizes such as "12", "12dp" or "12px" to pixels; numbers without a unit are dp.
     * Anything else gives defInDP in pixels.
     */
    public static int toPixels(String value, int defInDP) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (value != null) {
            String v = value.trim().toLowerCase(Locale.US);
            try {
                if (v.endsWith("px")) return Math.round(Float.parseFloat(v.substring(0, v.length() - 2).trim()));
                if (v.endsWith("dp")) v = v.substring(0, v.length() - 2).trim();
                return Math.round(Float.parseFloat(v) * density);
            } catch (NumberFormatException ignored) {
            }
        }
        return Math.round(defInDP * density);
    }

    public static int dpToPx(float dp, Context context) {
        return dpToPixels(dp, context);
    }

    public static int dpToPixels(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    public static float kmToMiles(float km) {
        return km * 0.621371f;
    }

    public static double metersToFeet(double meters) {
        return meters * 3.28084;
    }

    public static double msToKmh(double metersPerSecond) {
        return metersPerSecond * 3.6;
    }

    public static double msToMph(double metersPerSecond) {
        return metersPerSecond * 2.236936;
    }

    /**
     * Wind speed in km/h to m/s, the unit the weather data keeps.
     */
    public static float convertWindSpeed(int kmh) {
        return kmh / 3.6f;
    }

    /**
     * Great-circle distance in km between two points (haversine).
     */
    public static double distanceKm(double lat1, double lat2, double lon1, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
