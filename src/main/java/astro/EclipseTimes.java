/*
 * Holds the instants of a total and a partial eclipse, and either may be null.
 */
package astro;

import java.util.Calendar;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Getter
@Setter
public class EclipseTimes {
    private Calendar total;
    private Calendar partial;

    public String toString() {
        // Prints each Calendar as its Date via getTime, or null when unset, instead of going
        // through AstroUtils.format.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("total", total == null ? null : total.getTime())
                .append("partial", partial == null ? null : partial.getTime())
                .toString();
    }
}
