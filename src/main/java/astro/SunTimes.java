package astro;

import lombok.Getter;
import lombok.Setter;

/**
 * Sun events of a day. Dawn is the nautical dawn, dusk the nautical dusk.
 */
@Getter
@Setter
public class SunTimes {
    private TimeRange dawnEvent = new TimeRange();
    private TimeRange civilDawnEvent = new TimeRange();
    private TimeRange sunriseEvent = new TimeRange();
    private TimeRange noonEvent = new TimeRange();
    private TimeRange sunsetEvent = new TimeRange();
    private TimeRange civilDuskEvent = new TimeRange();
    private TimeRange duskEvent = new TimeRange();
    private TimeRange midnightEvent = new TimeRange();
}
