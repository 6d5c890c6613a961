package astro;

import lombok.Getter;
import lombok.Setter;

import org.lansaza.lib.astro.names.MoonPhaseName;

/**
 * Moon phase of a date: age in days since new moon, illuminated percentage and phase name
 */
@Getter
@Setter
public class MoonPhase {
    private int age;
    private double illumination;
    private MoonPhaseName phaseName = MoonPhaseName.NEW;
}
