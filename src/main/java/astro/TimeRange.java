/*
 * Represents a span between two Calendar instants. It reports the span's length in whole minutes
 * and hands out Joda DateTime views of each end, which are built on first use and then kept.
 */
package astro;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.joda.time.DateTime;

import astroutil.AstroUtils;

public class TimeRange {

    private Calendar start;
    private Calendar end;
    /**
     * Cached conversions that are never reset; since no setters exist, start and end change only
     * through the constructor.
     */
    private DateTime startDateTime;
    private DateTime endDateTime;

    public TimeRange() {
    }

    public TimeRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Returns -1 when either end is missing and 0 when start is after end. Otherwise the result is
     * truncated: a start of 10:00:00 and an end of 10:02:59 give 179000 / 60000 = 2.
     */
    public long getDurationMinutes() {
        if (start == null || end == null) {
            return -1;
        }
        if (start.after(end)) {
            return 0;
        }
        return (end.getTimeInMillis() - start.getTimeInMillis()) / 60000;
    }

    public Calendar getEnd() {
        return end;
    }

    public DateTime getEndDateTime() {
        // Built once; later calls return this same object.
        if (endDateTime == null) {
            endDateTime = new DateTime(getEnd());
        }
        return endDateTime;
    }

    public Calendar getStart() {
        return start;
    }

    public DateTime getStartDateTime() {
        if (startDateTime == null) {
            startDateTime = new DateTime(getStart());
        }
        return startDateTime;
    }

    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("start", AstroUtils.format(start))
                .append("end", AstroUtils.format(end))
                .toString();
    }
}
