package org.lansaza.lib.astro.calc;

import java.util.Calendar;
import java.util.TimeZone;

import astro.SeasonTimes;

import org.lansaza.lib.astro.names.SeasonName;

/**
 * Equinoxes and solstices of a year (mean values) and the season of a date
 */
public class SolarPositionCalculator {

    /**
     * Season of date at latitude (degrees; south of the equator seasons are swapped), with the
     * March equinox, June solstice, September equinox and December solstice of its year
     */
    public SeasonTimes calculate(Calendar date, double latitude) {
        TimeZone zone = date.getTimeZone();
        double y = (date.get(Calendar.YEAR) - 2000) / 1000.0;
        double march = 2451623.80984 + 365242.37404 * y + 0.05169 * y * y - 0.00411 * y * y * y - 0.00057 * y * y * y * y;
        double june = 2451716.56767 + 365241.62603 * y + 0.00325 * y * y + 0.00888 * y * y * y - 0.00030 * y * y * y * y;
        double september = 2451810.21715 + 365242.01767 * y - 0.11575 * y * y + 0.00337 * y * y * y + 0.00078 * y * y * y * y;
        double december = 2451900.05952 + 365242.74049 * y - 0.06223 * y * y - 0.00823 * y * y * y + 0.00032 * y * y * y * y;

        SeasonTimes times = new SeasonTimes();
        times.setFirstEvent(AstroMath.toCalendar(march, zone));
        times.setSecondEvent(AstroMath.toCalendar(june, zone));
        times.setThirdEvent(AstroMath.toCalendar(september, zone));
        times.setFourthEvent(AstroMath.toCalendar(december, zone));

        double jd = AstroMath.toJulian(date.getTimeInMillis());
        boolean north = latitude >= 0;
        SeasonName season;
        if (jd < march || jd >= december) {
            season = north ? SeasonName.WINTER : SeasonName.SUMMER;
        } else if (jd < june) {
            season = north ? SeasonName.SPRING : SeasonName.AUTUMN;
        } else if (jd < september) {
            season = north ? SeasonName.SUMMER : SeasonName.WINTER;
        } else {
            season = north ? SeasonName.AUTUMN : SeasonName.SPRING;
        }
        times.setSeason(season);
        return times;
    }
}
