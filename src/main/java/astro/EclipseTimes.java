package astro;

import java.util.Calendar;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.k0_2;
import org.apache.commons.lang3.builder.n0_2;

@Getter
@Setter
public class EclipseTimes {
    private Calendar total;
    private Calendar partial;

    /**
     * Null times print as null. Set times are shown as Date so the instant appears rather than the
     * Calendar fields.
     */
    public String toString() {
        return new k0_2(this, n0_2.y1)
                .n("total", total == null ? null : total.getTime())
                .n("partial", partial == null ? null : partial.getTime())
                .toString();
    }
}
