/*
 * Collects one body's astronomical readings on top of the inherited rise and set ranges: phase,
 * apogee, perigee, current distance, eclipse times, sky position and zodiac info. Lombok gives
 * every field a getter and a setter.
 */
package astro;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import astroutil.AstroUtils;

@Getter
@Setter
public class AstroEvents extends RiseSetTimes {
    /**
     * Each field starts as an empty object, so toString and callers can read nested values without
     * a null check until a setter stores null.
     */
    private MoonPhase phase = new MoonPhase();
    private DistanceReading apogee = new DistanceReading();
    private DistanceReading perigee = new DistanceReading();
    private DistanceReading distance = new DistanceReading();
    private EclipseTimes eclipse = new EclipseTimes();
    private AzimuthElevation position = new AzimuthElevation();
    /**
     * Starts with no sign, and ZodiacInfo has no setter, so a different sign needs a new
     * ZodiacInfo passed to setZodiac.
     */
    private ZodiacInfo zodiac = new ZodiacInfo(null);

    public String toString() {
        // Shows only the start of the rise range and the end of the set range.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("rise", AstroUtils.format(getRise().getStart()))
                .append("set", AstroUtils.format(getSet().getEnd()))
                .append("phase", phase)
                .append("apogee", apogee)
                .append("perigee", perigee)
                .append("distance", distance)
                .append("eclipse", eclipse)
                .append("position", position)
                .append("zodiac", zodiac)
                .toString();
    }
}
