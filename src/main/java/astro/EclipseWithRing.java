package astro;

import java.util.Calendar;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.k0_2;
import org.apache.commons.lang3.builder.n0_2;

import astroutil.AstroUtils;

@Getter
@Setter
public class EclipseWithRing extends EclipseTimes {
    private Calendar ring;

    /**
     * Replaces the parent's output. It formats through AstroUtils instead of getTime and adds the
     * ring time.
     */
    public String toString() {
        return new k0_2(this, n0_2.y1)
                .n("total", AstroUtils.format(getTotal()))
                .n("partial", AstroUtils.format(getPartial()))
                .n("ring", AstroUtils.format(ring))
                .toString();
    }
}
