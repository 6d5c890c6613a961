/*
 * Implements the battery template function: it returns level, temperature, voltage, charge state,
 * power source or time estimates for one case-insensitive key. The constructor declares the
 * required key and an optional date, and registers the usage examples. evaluate first records
 * which update flags the template depends on. It then picks a sample, either the one at the given
 * date or the latest, and answers the key from that sample or straight from the broker.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.os.BatteryManager;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.provider.BatterySample;
import org.lansaza.lib.utils.UnitHelper;

import org.lansaza.lib.R;

/**
 * Battery {@link DocumentedFunction}.
 * <p>
 * $bi(param)$
 */

public class BatteryFunction extends DocumentedFunction {

    /**
     * Keys are compared with equalsIgnoreCase in evaluate, so "LEVEL" and "level" select the same
     * branch.
     */
    private static final String levelKey = "level";
    private static final String tempKey = "temp";
    private static final String tempcKey = "tempc";
    private static final String voltKey = "volt";
    private static final String chargingKey = "charging";
    private static final String sourceKey = "source";
    private static final String pluggedKey = "plugged";
    private static final String fullemptyKey = "fullempty";
    private static final String currentKey = "current";
    private static final String fastKey = "fast";

    public BatteryFunction() {
        // The bounds 1 and 2 match the one required and one optional argument declared below.
        super("bi", R.string.function_battery_title, R.string.function_battery_desc, 1, 2);
        addArg(ArgType.OPTION, "type", R.string.function_battery_arg_param, false);
        addArg(ArgType.DATE, "date", R.string.function_battery_arg_date, true);

        addRawExample(String.format("$bi(%s)$%%", levelKey), R.string.function_battery_example_level);
        addRawExample(String.format("$bi(%s)$°$wi(%s)$", tempKey, "tempu"), R.string.function_battery_example_temp);
        addRawExample(String.format("$bi(%s)$", tempcKey), R.string.function_battery_example_temp_c);
        addExample(voltKey, R.string.function_battery_example_volt);
        addExample(chargingKey, R.string.function_battery_example_charging);
        addExample(fastKey, R.string.function_battery_example_fast);
        addExample(sourceKey, R.string.function_battery_example_source);
        addTimeExample(pluggedKey, R.string.function_battery_example_plugged);
        addExample(currentKey, R.string.function_battery_example_current);
        addRawExample(String.format("$if(bi(%s) = 0, \"unplugged\", \"plugged\")$ $tf(bi(%s))$", chargingKey, pluggedKey),
                R.string.function_battery_example_pluggedt);
        addTimeExample(fullemptyKey, R.string.function_battery_example_fullempty);
        addRawExample(String.format("$if(bi(%s) = 0, discharged, charged)$ $tf(bi(%s))$", chargingKey, fullemptyKey),
                R.string.function_battery_example_fullemptyt);
        // The example shows "Discharged" or "Full", then appends " in " plus the time until the
        // estimate whenever the device is not charging or its level is below 100.
        addRawExample(String.format("$if(bi(%s) = 0, Discharged, Full)$$if(bi(%s) = 0 | bi(%s) < 100, \" in \" + tf(bi(%s) - dp()))$", chargingKey, chargingKey, levelKey, fullemptyKey),
                R.string.function_battery_example_fullemptyt2);
        addRawExample(String.format("$bi(%s, r30m)$%%", levelKey), R.string.function_battery_example_level_30m);
        addRawExample(String.format("$bi(%s, r1h)$", sourceKey), R.string.function_battery_example_source_1h);
        addRawExample(String.format("$bi(%s, r2h)$°$wi(%s)$", tempKey, "tempu"), R.string.function_battery_example_temp_2h);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState pState)
            throws FunctionException {
        // Mark the update flags this function depends on
        if (pState.hasSource()) {
            pState.addUpdateFlags(UpdateFlags.VISIBILITY);
            pState.addUpdateFlags(UpdateFlags.BATTERY);
            pState.addUpdateFlags(UpdateFlags.TICK_MINUTE);
        }

        try {
            // A call with no arguments fails here with NoSuchElementException, which the catch
            // below turns into an argument-count error.
            String param = args.next().toString().trim();

            BatteryBroker battery = (BatteryBroker) pState.getContext().getBroker(BrokerType.BATTERY);
            BatterySample batt = null;
            if (args.hasNext()) {
                // A date with no matching sample leaves batt null, so the check below falls back
                // to the latest sample instead of failing.
                batt = battery.getSampleAt(parseDate(args.next(), pState));
                if (pState.hasSource()) {
                    pState.addUpdateFlags(UpdateFlags.TICK_MINUTE);
                }
            }

            if (batt == null) {
                batt = battery.getLastSample();
            }

            if (levelKey.equalsIgnoreCase(param)) {
                // The broker's current level is passed in, so the sample can compute its
                // percentage against it.
                return batt.getPercentage(battery.getCurrentLevel());
            } else if (tempKey.equalsIgnoreCase(param)) {
                // "temp" is rounded to a whole number: Celsius when isEnabled(pState) holds,
                // otherwise converted to Fahrenheit first. "tempc" below is always the unrounded
                // Celsius value.
                if (isEnabled(pState)) {
                    return Math.round(batt.getTemperature());
                } else {
                    return Math.round(UnitHelper.celsiusToFahrenheit((float) batt.getTemperature()));
                }
            } else if (tempcKey.equalsIgnoreCase(param)) {
                return batt.getTemperature();
            } else if (voltKey.equalsIgnoreCase(param)) {
                return batt.getVoltage();
            } else if (currentKey.equalsIgnoreCase(param)) {
                // This branch reads the broker, not the chosen sample, so the date argument has no
                // effect on it. The same holds for "fast".
                return battery.getBatteryLevel();
            } else if (fastKey.equalsIgnoreCase(param)) {
                // Broker values above 1000 report "1" and anything else "0", so exactly 1000
                // counts as not fast.
                return  (battery.getBatteryLevel() > 1000) ? "1" : "0";
            } else if (chargingKey.equalsIgnoreCase(param)) {
                return batt.isPlugged() ? "1" : "0";
            } else if (sourceKey.equalsIgnoreCase(param)) {
                Context pContext = pState.getAndroidContext();
                // The value 0 means no external power and maps to the on-battery label. Any code
                // not listed falls through to the unknown-status string.
                switch (batt.getPlugged()) {
                    case 0:
                        return pContext.getString(R.string.battery_source_battery);
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        return pContext.getString(R.string.battery_source_ac);
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        return "USB";
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        return pContext.getString(R.string.battery_source_wireless);
                    case BatteryManager.BATTERY_PLUGGED_DOCK:
                        return "DOCK";
                    default:
                        return pContext.getString(R.string.battery_status_unknown);
                }
            } else if (pluggedKey.equalsIgnoreCase(param)) {
                // Both time keys ask the broker directly in the current time zone, so they ignore
                // the sample picked from the date argument.
                return battery.getOldestSampleTime(pState.getContext().getNow().getZone());
            } else if (fullemptyKey.equalsIgnoreCase(param)) {
                return battery.estimateFullTime(pState.getContext().getNow().getZone());
            }
            // A key matching no branch ends here, after the sample has already been fetched.
            throw new FunctionException("Invalid battery parameter: " + param);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_bi;
    }

}
