package astro;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.k0_2;
import org.apache.commons.lang3.builder.n0_2;

import astroutil.AstroUtils;

@Getter
@Setter
public class AstroEvents extends RiseSetTimes {
    /**
     * Every part starts non-null so toString can print it without checks. The zodiac starts with a
     * null sign.
     */
    private MoonPhase phase = new MoonPhase();
    private DistanceReading apogee = new DistanceReading();
    private DistanceReading perigee = new DistanceReading();
    private DistanceReading distance = new DistanceReading();
    private EclipseTimes eclipse = new EclipseTimes();
    private AzimuthElevation position = new AzimuthElevation();
    private ZodiacInfo zodiac = new ZodiacInfo(null);

    public String toString() {
        // Only the start of rise and only the end of set are printed. Both ranges are non-null
        // unless a setter replaced them.
        return new k0_2(this, n0_2.y1)
                .n("rise", AstroUtils.format(getRise().getStart()))
                .n("set", AstroUtils.format(getSet().getEnd()))
                .n("phase", phase)
                .n("apogee", apogee)
                .n("perigee", perigee)
                .n("distance", distance)
                .n("eclipse", eclipse)
                .n("position", position)
                .n("zodiac", zodiac)
                .toString();
    }
}
