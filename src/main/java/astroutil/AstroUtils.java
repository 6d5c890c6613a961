package astroutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers of the astro classes
 */
public final class AstroUtils {
    private AstroUtils() {
    }

    /**
     * ISO-like text of a calendar for logs, "null" for none
     */
    public static String format(Calendar calendar) {
        if (calendar == null) {
            return "null";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * The first of the given calendars that is set
     */
    public static Calendar combine(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (calendar != null) {
                return calendar;
            }
        }
        return null;
    }
}
