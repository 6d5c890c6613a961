/*
 * Implements the li template function, which returns one field of the context's current location,
 * chosen by a single keyword matched without regard to case after trimming. Address fields come
 * from the location's address object, while coordinates, altitude and speed come from the location
 * itself. The two time keywords are converted to the zone of the context's current time. When the
 * state has a source it first registers location and visibility update flags, and unknown keywords
 * or a missing argument raise FunctionException.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.utils.UnitHelper;

import org.lansaza.lib.R;

/**
 * Location Info Functions
 */

public class LocationFunction extends DocumentedFunction {

    /**
     * Keywords accepted as the argument; all but timestamp and update are also listed as examples
     * in the constructor.
     */
    private static final String paramLat = "lat";
    private static final String paramLon = "lon";
    private static final String paramLpLat = "lplat";
    private static final String paramLpLon = "lplon";
    private static final String paramAlt = "alt";
    private static final String paramAltM = "altm";
    private static final String paramSpd = "spd";
    private static final String paramSpdM = "spdm";
    private static final String paramSpdU = "spdu";
    private static final String paramLoc = "loc";
    private static final String paramNeigh = "neigh";
    private static final String paramAddr = "addr";
    private static final String paramCountry = "country";
    private static final String paramCcode = "ccode";
    private static final String paramAdmin = "admin";
    private static final String paramPostal = "postal";
    private static final String paramTimestamp = "timestamp";
    private static final String paramUpdate = "update";

    public LocationFunction() {
        super(
                "li",
                R.string.function_location_title,
                R.string.function_location_desc,
                1);
        addArg(ArgType.OPTION, "type", R.string.function_location_arg_param, false);
        addExample(paramLoc, R.string.function_location_example_l);
        addExample(paramCountry, R.string.function_location_example_c);
        addExample(paramCcode, R.string.function_location_example_cc);
        addExample(paramAddr, R.string.function_location_example_a);
        addExample(paramAdmin, R.string.function_location_example_aa);
        addExample(paramNeigh, R.string.function_location_example_neigh);
        addExample(paramPostal, R.string.function_location_example_pc);
        addExample(paramSpd, R.string.function_location_example_spd);
        addExample(paramSpdM, R.string.function_location_example_spdm);
        addExample(paramSpdU, R.string.function_location_example_spdu);
        addExample(paramAlt, R.string.function_location_example_alt);
        addExample(paramAltM, R.string.function_location_example_altm);
        addExample(paramLat, R.string.function_location_example_lat);
        addExample(paramLon, R.string.function_location_example_lon);
        addExample(paramLpLat, R.string.function_location_example_lat_lp);
        addExample(paramLpLon, R.string.function_location_example_lon_lp);
    }


    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {

        // The flags are added before the argument is read, so they are registered even when the
        // keyword turns out to be invalid.
        if (state.hasSource()) {
            state.addUpdateFlags(UpdateFlags.LOCATION);
            state.addUpdateFlags(UpdateFlags.VISIBILITY);
            state.addFeatureFlag(4);
        }

        try {
            String param = it.next().toString().trim();
            LocationData loc = state.getContext().getLocation();

            if (paramLoc.equalsIgnoreCase(param)) {
                return loc.getAddress().getLocality();
            } else if (paramNeigh.equalsIgnoreCase(param)) {
                return loc.getAddress().getSubLocality();
            } else if (paramAddr.equalsIgnoreCase(param)) {
                return loc.getAddress().getAddress();
            } else if (paramCountry.equalsIgnoreCase(param)) {
                return loc.getAddress().getCountry();
            } else if (paramCcode.equalsIgnoreCase(param)) {
                return loc.getAddress().getCountryCode();
            } else if (paramAdmin.equalsIgnoreCase(param)) {
                return loc.getAddress().getAdminArea();
            } else if (paramPostal.equalsIgnoreCase(param)) {
                return loc.getAddress().getPostalCode();
            } else if (paramLat.equalsIgnoreCase(param)) {
                return loc.getLatitude();
            } else if (paramLon.equalsIgnoreCase(param)) {
                return loc.getLongitude();
            } else if  (paramLpLat.equalsIgnoreCase(param)) {
                // Coordinates are rounded to three decimals, e.g. 45.46789 becomes 45.468.
                return Math.round(loc.getLatitude() * 1000d) / 1000d;
            } else if  (paramLpLon.equalsIgnoreCase(param)) {
                return Math.round(loc.getLongitude() * 1000d) / 1000d;
            } else if (paramAlt.equalsIgnoreCase(param)) {
                // The isEnabled branch returns metres and the other converts to feet; altm always
                // returns metres.
                if (isEnabled(state)) {
                    return Math.round(loc.getAltitude());
                } else {
                    return Math.round(UnitHelper.metersToFeet(loc.getAltitude()));
                }
            } else if (paramAltM.equalsIgnoreCase(param)) {
                return Math.round(loc.getAltitude());
            } else if (paramSpd.equalsIgnoreCase(param)) {
                // Speed is in metres per second; the isEnabled branch converts it to km/h and the
                // other to mph, and spdu returns the matching label.
                if (isEnabled(state)) {
                    return Math.round(UnitHelper.msToKmh(loc.getSpeed()));
                } else {
                    return Math.round(UnitHelper.msToMph(loc.getSpeed()));
                }
            } else if (paramSpdM.equalsIgnoreCase(param)) {
                // Raw metres per second, rounded to a whole number.
                return Math.round(loc.getSpeed());
            } else if (paramSpdU.equalsIgnoreCase(param)) {
                if (isEnabled(state)) {
                    return "kmh";
                } else {
                    return "mph";
                }
            } else if (paramTimestamp.equalsIgnoreCase(param)) {
                return loc.toDateTime(state.getContext().getNow().getZone());
            } else if (paramUpdate.equalsIgnoreCase(param)) {
                return loc.getAddress().getLastUpdate(state.getContext().getNow().getZone());
            } else {
                // The message carries the trimmed keyword as it was given.
                throw new FunctionException("Invalid location parameter: " + param);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }

    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_li;
    }
}
