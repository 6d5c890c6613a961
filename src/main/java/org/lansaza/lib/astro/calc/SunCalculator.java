package org.lansaza.lib.astro.calc;

import java.util.Calendar;
import java.util.TimeZone;

import astro.SunTimes;
import astro.TimeRange;

/**
 * Sun rise, set, noon, midnight and twilight times of a day, by the sunrise equation
 */
public class SunCalculator {
    private static final double SUNRISE_ALTITUDE = -0.833;
    private static final double CIVIL_ALTITUDE = -6;
    private static final double NAUTICAL_ALTITUDE = -12;

    private double transit;
    private double declination;
    private double latitude;

    /**
     * Times of the local day of date at latitude/longitude (degrees, east positive), in the time
     * zone of date. Events that don't happen that day (polar day or night) are null.
     */
    public SunTimes calculate(Calendar date, double latitude, double longitude) {
        TimeZone zone = date.getTimeZone();
        Calendar noonUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        noonUtc.clear();
        noonUtc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
        double n = Math.round(AstroMath.toJulian(noonUtc.getTimeInMillis()) - AstroMath.J2000 + 0.0008);
        double meanSolarNoon = n - longitude / 360;
        double m = (357.5291 + 0.98560028 * meanSolarNoon) % 360;
        double mRad = m * AstroMath.RAD;
        double center = 1.9148 * Math.sin(mRad) + 0.02 * Math.sin(2 * mRad) + 0.0003 * Math.sin(3 * mRad);
        double lambda = ((m + center + 180 + 102.9372) % 360) * AstroMath.RAD;
        this.transit = AstroMath.J2000 + meanSolarNoon + 0.0053 * Math.sin(mRad) - 0.0069 * Math.sin(2 * lambda);
        this.declination = Math.asin(Math.sin(lambda) * Math.sin(23.4397 * AstroMath.RAD));
        this.latitude = latitude * AstroMath.RAD;

        SunTimes times = new SunTimes();
        Calendar sunrise = event(SUNRISE_ALTITUDE, -1, zone);
        Calendar sunset = event(SUNRISE_ALTITUDE, 1, zone);
        Calendar civilDawn = event(CIVIL_ALTITUDE, -1, zone);
        Calendar civilDusk = event(CIVIL_ALTITUDE, 1, zone);
        Calendar noon = AstroMath.toCalendar(transit, zone);
        Calendar midnight = AstroMath.toCalendar(transit + 0.5, zone);
        times.setDawnEvent(new TimeRange(event(NAUTICAL_ALTITUDE, -1, zone), civilDawn));
        times.setCivilDawnEvent(new TimeRange(civilDawn, sunrise));
        times.setSunriseEvent(new TimeRange(sunrise, sunrise));
        times.setNoonEvent(new TimeRange(noon, noon));
        times.setSunsetEvent(new TimeRange(sunset, sunset));
        times.setCivilDuskEvent(new TimeRange(sunset, civilDusk));
        times.setDuskEvent(new TimeRange(civilDusk, event(NAUTICAL_ALTITUDE, 1, zone)));
        times.setMidnightEvent(new TimeRange(midnight, midnight));
        return times;
    }

    /**
     * Time the sun crosses altitude (degrees) before (-1) or after (1) noon, null if it doesn't
     */
    private Calendar event(double altitude, int direction, TimeZone zone) {
        double cosHourAngle = (Math.sin(altitude * AstroMath.RAD) - Math.sin(latitude) * Math.sin(declination))
                / (Math.cos(latitude) * Math.cos(declination));
        if (cosHourAngle < -1 || cosHourAngle > 1) {
            return null;
        }
        double hourAngle = Math.acos(cosHourAngle) / AstroMath.RAD;
        return AstroMath.toCalendar(transit + direction * hourAngle / 360, zone);
    }
}
