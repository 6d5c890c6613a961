/*
 * Wraps a single zodiac sign that is fixed at construction and may be null.
 */
package astro;

import lombok.Getter;

import org.lansaza.lib.astro.model.ZodiacSign;

@Getter
public class ZodiacInfo {
    private final ZodiacSign sign;

    public ZodiacInfo(ZodiacSign sign) {
        this.sign = sign;
    }
}
