/*
 * Ties a zodiac sign to a time range and tests whether a date falls inside that range.
 */
package astro;

import java.util.Calendar;

import org.lansaza.lib.astro.model.ZodiacSign;

public class ZodiacPeriod extends ZodiacInfo {
    private final TimeRange range;

    public ZodiacPeriod(ZodiacSign sign, TimeRange range) {
        super(sign);
        this.range = range;
    }

    /**
     * Returns null when there is no range, as getStart does.
     */
    public Calendar getEnd() {
        return range == null ? null : range.getEnd();
    }

    public Calendar getStart() {
        return range == null ? null : range.getStart();
    }

    /**
     * Both bounds are inclusive, and a missing range or bound yields false instead of an error.
     * The date itself must be non-null, because its time is read.
     */
    public boolean contains(Calendar date) {
        return range != null && range.getStart() != null
                && range.getEnd() != null
                && range.getStart().getTimeInMillis() <= date.getTimeInMillis()
                && range.getEnd().getTimeInMillis() >= date.getTimeInMillis();
    }
}
