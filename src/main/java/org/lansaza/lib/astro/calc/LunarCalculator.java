package org.lansaza.lib.astro.calc;

import java.util.Calendar;
import java.util.TimeZone;

import astro.AstroEvents;
import astro.MoonPhase;
import astro.TimeRange;

import org.lansaza.lib.astro.names.MoonPhaseName;

/**
 * Moon rise, set and phase of a day, from a low precision lunar position
 */
public class LunarCalculator {
    private static final double SYNODIC_MONTH = 29.530588853;
    /** A new moon: 2000-01-06 18:14 UTC */
    private static final double KNOWN_NEW_MOON = 2451550.26;
    private static final double OBLIQUITY = 23.4397 * AstroMath.RAD;
    private static final double HORIZON = 0.133 * AstroMath.RAD;
    private static final long HOUR = 3600000L;

    /**
     * Events of the local day of date at latitude/longitude (degrees, east positive), in the time
     * zone of date. Rise or set are null when the moon doesn't rise or set that day.
     */
    public AstroEvents calculate(Calendar date, double latitude, double longitude) {
        TimeZone zone = date.getTimeZone();
        long dayStart = AstroMath.startOfDay(date).getTimeInMillis();
        double phi = latitude * AstroMath.RAD;
        double lw = -longitude * AstroMath.RAD;

        Double rise = null;
        Double set = null;
        double h0 = altitude(dayStart, phi, lw) - HORIZON;
        for (int i = 1; i <= 24; i += 2) {
            double h1 = altitude(dayStart + i * HOUR, phi, lw) - HORIZON;
            double h2 = altitude(dayStart + (i + 1) * HOUR, phi, lw) - HORIZON;
            double a = (h0 + h2) / 2 - h1;
            double b = (h2 - h0) / 2;
            double xe = -b / (2 * a);
            double ye = (a * xe + b) * xe + h1;
            double d = b * b - 4 * a * h1;
            int roots = 0;
            double x1 = 0;
            double x2 = 0;
            if (d >= 0) {
                double dx = Math.sqrt(d) / (Math.abs(a) * 2);
                x1 = xe - dx;
                x2 = xe + dx;
                if (Math.abs(x1) <= 1) {
                    roots++;
                }
                if (Math.abs(x2) <= 1) {
                    roots++;
                }
                if (x1 < -1) {
                    x1 = x2;
                }
            }
            if (roots == 1) {
                if (h0 < 0) {
                    rise = i + x1;
                } else {
                    set = i + x1;
                }
            } else if (roots == 2) {
                rise = i + (ye < 0 ? x2 : x1);
                set = i + (ye < 0 ? x1 : x2);
            }
            if (rise != null && set != null) {
                break;
            }
            h0 = h2;
        }

        AstroEvents events = new AstroEvents();
        Calendar riseTime = toCalendar(dayStart, rise, zone);
        Calendar setTime = toCalendar(dayStart, set, zone);
        events.setRise(new TimeRange(riseTime, riseTime));
        events.setSet(new TimeRange(setTime, setTime));
        events.setPhase(phase(date.getTimeInMillis()));
        return events;
    }

    /**
     * Phase at the given time: age in days, illuminated percentage and one of eight phase names
     */
    static MoonPhase phase(long millis) {
        double age = (AstroMath.toJulian(millis) - KNOWN_NEW_MOON) % SYNODIC_MONTH;
        if (age < 0) {
            age += SYNODIC_MONTH;
        }
        MoonPhase phase = new MoonPhase();
        phase.setAge((int) age);
        phase.setIllumination((1 - Math.cos(2 * Math.PI * age / SYNODIC_MONTH)) / 2 * 100);
        MoonPhaseName[] names = MoonPhaseName.values();
        int index = (int) Math.floor(age / SYNODIC_MONTH * names.length + 0.5) % names.length;
        phase.setPhaseName(names[index]);
        return phase;
    }

    private static Calendar toCalendar(long dayStart, Double hours, TimeZone zone) {
        if (hours == null) {
            return null;
        }
        Calendar result = Calendar.getInstance(zone);
        result.setTimeInMillis(dayStart + Math.round(hours * HOUR));
        return result;
    }

    /**
     * Altitude in radians of the moon centre above the horizon, with refraction
     */
    private static double altitude(long millis, double phi, double lw) {
        double d = AstroMath.toJulian(millis) - AstroMath.J2000;
        double l0 = AstroMath.RAD * (218.316 + 13.176396 * d);
        double m = AstroMath.RAD * (134.963 + 13.064993 * d);
        double f = AstroMath.RAD * (93.272 + 13.229350 * d);
        double l = l0 + AstroMath.RAD * 6.289 * Math.sin(m);
        double b = AstroMath.RAD * 5.128 * Math.sin(f);
        double ra = Math.atan2(Math.sin(l) * Math.cos(OBLIQUITY) - Math.tan(b) * Math.sin(OBLIQUITY), Math.cos(l));
        double dec = Math.asin(Math.sin(b) * Math.cos(OBLIQUITY) + Math.cos(b) * Math.sin(OBLIQUITY) * Math.sin(l));
        double hourAngle = AstroMath.RAD * (280.16 + 360.9856235 * d) - lw - ra;
        double h = Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(hourAngle));
        double hr = Math.max(h, 0);
        return h + 0.0002967 / Math.tan(hr + 0.00312536 / (hr + 0.08901179));
    }
}
