/*
 * Pairs a date with a distance in kilometres, and derives miles from it on each call instead of
 * storing a second value.
 */
package astro;

import java.util.Calendar;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import astroutil.AstroUtils;

@Getter
@Setter
public class DistanceReading {

    /**
     * Miles per kilometre; for example, 1000 km times this gives about 621.37 miles.
     */
    private static final double MILES_PER_KM = 0.621371192;

    private Calendar date;
    private double kilometers;

    public double getMiles() {
        return kilometers * MILES_PER_KM;
    }

    public String toString() {
        // Includes the derived miles, so the output shows both units.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("date", AstroUtils.format(date))
                .append("kilometer", kilometers)
                .append("miles", getMiles())
                .toString();
    }
}
