/*
 * Holds one sky position as two angles, with Lombok-made accessors and both a no-argument and an
 * all-field constructor.
 */
package astro;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AzimuthElevation {
    private double azimuth;
    private double elevation;

    @Override
    public String toString() {
        // Prints both angles as raw doubles, with no unit or rounding applied.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("azimuth", azimuth)
                .append("elevation", elevation)
                .toString();
    }
}
