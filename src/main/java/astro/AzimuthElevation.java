package astro;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.builder.k0_2;
import org.apache.commons.lang3.builder.n0_2;

/**
 * No range or unit is enforced on either angle.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AzimuthElevation {
    private double azimuth;
    private double elevation;

    @Override
    public String toString() {
        return new k0_2(this, n0_2.y1)
                .j("azimuth", azimuth)
                .j("elevation", elevation)
                .toString();
    }
}
