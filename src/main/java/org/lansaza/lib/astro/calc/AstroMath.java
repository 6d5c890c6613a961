package org.lansaza.lib.astro.calc;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Julian day helpers shared by the calculators
 */
final class AstroMath {
    static final double RAD = Math.PI / 180;
    static final double J2000 = 2451545.0;
    private static final double MILLIS_PER_DAY = 86400000.0;
    private static final double UNIX_EPOCH_JD = 2440587.5;

    private AstroMath() {
    }

    static double toJulian(long millis) {
        return millis / MILLIS_PER_DAY + UNIX_EPOCH_JD;
    }

    static long fromJulian(double jd) {
        return Math.round((jd - UNIX_EPOCH_JD) * MILLIS_PER_DAY);
    }

    /**
     * A calendar in the time zone of the given one, set to the Julian day jd
     */
    static Calendar toCalendar(double jd, TimeZone zone) {
        Calendar result = Calendar.getInstance(zone);
        result.setTimeInMillis(fromJulian(jd));
        return result;
    }

    /**
     * Start of the local day of the given calendar
     */
    static Calendar startOfDay(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }
}
