/*
 * Gives subclasses a rise range and a set range, each starting as an empty TimeRange.
 */
package astro;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class RiseSetTimes implements RiseSetProvider {
    private TimeRange rise = new TimeRange();
    private TimeRange set = new TimeRange();
}
