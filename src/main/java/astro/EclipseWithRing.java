/*
 * Adds a third ring instant to the inherited total and partial eclipse times.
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
public class EclipseWithRing extends EclipseTimes {
    private Calendar ring;

    public String toString() {
        // Reads the inherited times through their getters because those fields are private, and
        // formats all three with AstroUtils.format instead of the parent's getTime output.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("total", AstroUtils.format(getTotal()))
                .append("partial", AstroUtils.format(getPartial()))
                .append("ring", AstroUtils.format(ring))
                .toString();
    }
}
