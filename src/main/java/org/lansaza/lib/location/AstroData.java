package org.lansaza.lib.location;

import astro.AstroEvents;
import astro.MoonPhase;
import astro.SeasonTimes;
import astro.SunTimes;
import astro.ZodiacInfo;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.astro.calc.LunarCalculator;
import org.lansaza.lib.astro.calc.SolarPositionCalculator;
import org.lansaza.lib.astro.calc.SunCalculator;
import org.lansaza.lib.astro.calc.ZodiacCalculator;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Location related astro data:
 * - Current moon data: phase, illumination, age (days)
 * - Moonrise, moonset
 * - Sun times: sunrise, sunset, dawn, dusk, noon, midnight
 * - Sun position events
 * - Zodiac sign
 */
public class AstroData {

    private static final String TAG = AppLog.tagFor(AstroData.class);

    /**
     * Fixed for the instance lifetime. The caches below are computed for this date and are reset
     * only by updateLocation().
     */
    private final DateTime date;
    /**
     * Starts at the default zone so updateLocation() has an id to compare against.
     */
    private DateTimeZone timeZone = DateTimeZone.getDefault();

    private AstroEvents moonCache = null;
    private SunTimes sunCache = null;

    private ZodiacSign zodiacSign = null;
    private SeasonTimes solarPosition = null;
    /**
     * Starts at 0,0. The first updateLocation() call for a location farther than 10 km from there
     * fills in real coordinates and clears the caches.
     */
    private double latitude = 0;
    private double longitude = 0;

    public AstroData(DateTime dateTime) {
        date = dateTime;
    }

    /**
     * Returns moon times data cache object
     *
     * @return AstroEvents object with moon times data
     */
    private AstroEvents getMoonTimes() {
        // Computed at most once per location under this lock. updateLocation() clears it when the
        // location changes.
        synchronized (this) {
            if (moonCache == null) {
                System.currentTimeMillis();
                moonCache = new LunarCalculator()
                        .calculate(date.toCalendar(Locale.getDefault()), latitude, longitude);
                System.currentTimeMillis();
            }
        }
        return moonCache;
    }

    /**
     * Returns moon phase data cache object
     *
     * @return MoonPhase object with moon phase data
     */
    private MoonPhase getMoonPhaseData() {
        return getMoonTimes().getPhase();
    }

    /**
     * Returns sun times data cache object
     *
     * @return SunTimes object with sun times data
     */
    private SunTimes getSunTimes() {
        synchronized (this) {
            if (sunCache == null) {
                System.currentTimeMillis();
                sunCache = new SunCalculator()
                        .calculate(date.toCalendar(Locale.getDefault()), latitude, longitude);
                System.currentTimeMillis();

            }
        }
        return sunCache;
    }

    /**
     * Returns the dawn time for the current DateTime
     *
     * @return the dawn time
     */
    public DateTime getDawn() {
        return getSunTimes().getDawnEvent().getStartDateTime();
    }

    /**
     * Returns the dusk for the current DateTime
     *
     * @return the dusk time
     */
    public DateTime getDusk() {
        return getSunTimes().getDuskEvent().getEndDateTime();
    }

    /**
     * Returns the civil dawn for the current DateTime
     *
     * @return the civil dawn time
     */
    public DateTime getCivilDawn() {
        return getSunTimes().getCivilDawnEvent().getStartDateTime();
    }

    /**
     * Returns the civil dusk time for the current DateTime
     *
     * @return the civil dusk time
     */
    public DateTime getCivilDusk() {
        return getSunTimes().getCivilDuskEvent().getEndDateTime();
    }

    /**
     * Returns moon age in days for the current DateTime
     *
     * @return the moon age
     */
    public int getMoonAge() {
        return getMoonPhaseData().getAge();
    }

    /**
     * Returns current moon illumination for the current DateTime, in percent
     *
     * @return the moon illumination, in percent
     */
    public int getMoonIllumination() {
        // Rounded to the nearest whole percent, for example 49.6 -> 50.
        return (int) Math.round(getMoonPhaseData().getIllumination());
    }

    /**
     * Returns current moon phase for the current DateTime
     *
     * @return the moon phase
     */
    public MoonPhaseName getMoonPhase() {
        return getMoonPhaseData().getPhaseName();
    }

    /**
     * Returns the moonrise time for the current DateTime
     *
     * @return the moonrise time
     */
    public DateTime getMoonrise() {
        return getMoonTimes().getRise().getStartDateTime();
    }

    /**
     * Returns the moonset time for the current DateTime
     *
     * @return the moonset time
     */
    public DateTime getMoonset() {
        return getMoonTimes().getSet().getStartDateTime();
    }

    /**
     * Returns the solar noon time for the current DateTime
     *
     * @return the solar noon time
     */
    public DateTime getNoon() {
        return getSunTimes().getNoonEvent().getStartDateTime();
    }

    /**
     * Returns the solar midnight time for the current DateTime
     *
     * @return the solar midnight time
     */
    public DateTime getSolarMidnight() {
        return getSunTimes().getMidnightEvent().getEndDateTime();
    }

    /**
     * Returns the sun's position events calculation
     *
     * @return SeasonTimes info
     */
    public SeasonTimes getSunPosition() {
        synchronized (this) {
            if (solarPosition == null) {
                Calendar calendar = date.toCalendar(Locale.getDefault());
                // Only latitude is used for this calculation.
                solarPosition = new SolarPositionCalculator().calculate(calendar, latitude);
            }
        }
        return solarPosition;
    }

    /**
     * Returns the sunrise time for the current DateTime
     *
     * @return the sunrise time
     */
    public DateTime getSunrise() {
        return getSunTimes().getSunriseEvent().getStartDateTime();
    }

    /**
     * Returns the sunset for the current DateTime
     *
     * @return the sunset time
     */
    public DateTime getSunset() {
        return getSunTimes().getSunsetEvent().getEndDateTime();
    }

    /**
     * Returns current zodiac sign
     *
     * @return the zodiac sign
     */
    public ZodiacSign getZodiacSign() {
        synchronized (this) {
            if (zodiacSign == null) {
                Calendar calendar = date.toCalendar(Locale.getDefault());
                ZodiacInfo zodiacInfo = new ZodiacCalculator().calculate(calendar);
                if (zodiacInfo != null) {
                    zodiacSign = zodiacInfo.getSign();
                }
                // Falls back to VIRGO when the calculator yields no sign, so this never returns
                // null.
                if (zodiacSign == null) {
                    AppLog.warning(TAG, "Unable to find zodiac sign");
                    zodiacSign = ZodiacSign.VIRGO;
                }
            }
        }
        return zodiacSign;
    }

    /**
     * Update this instance to represent astronomy events for new provided location
     *
     * @param locationData a LocationData object
     */
    protected void updateLocation(LocationData locationData) {
        double distance = UnitHelper.distanceKm(
                latitude, locationData.getLatitude(),
                longitude, locationData.getLongitude());

        DateTimeZone timeZone = locationData.getTimeZone();
        // Caches are kept for moves of 10 km or less within the same zone id. A larger move or a
        // zone change clears all four and stores the new position.
        if (distance > 10 || !timeZone.getID().equals(this.timeZone.getID())) {
            synchronized (this) {
                moonCache = null;
                sunCache = null;
                solarPosition = null;
                zodiacSign = null;
                this.latitude = locationData.getLatitude();
                this.longitude = locationData.getLongitude();
                this.timeZone = timeZone;
            }
        }
    }

}
