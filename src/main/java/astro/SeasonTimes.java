/*
 * Holds four event instants and a season name.
 */
package astro;

import java.util.Calendar;

import lombok.Getter;
import lombok.Setter;

import org.lansaza.lib.astro.names.SeasonName;

import astroutil.AstroUtils;

@Getter
@Setter
public class SeasonTimes {
    private Calendar firstEvent;
    private Calendar secondEvent;
    private Calendar thirdEvent;
    private Calendar fourthEvent;
    private SeasonName season;

    /**
     * Recomputed on every call from the four current events, with no caching, so later setter
     * calls are reflected.
     */
    public Calendar getRange() {
        return AstroUtils.combine(firstEvent, secondEvent, thirdEvent, fourthEvent);
    }
}
