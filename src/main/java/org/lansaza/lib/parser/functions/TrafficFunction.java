/*
 * Reports network traffic for function ts, chosen by a type code for total, mobile or Wi-Fi
 * traffic, received, sent or both. evaluate reads the type, an optional size unit and optional
 * start and end dates. With no start it formats the live counters of the TrafficBroker in
 * computeFromBroker; otherwise it asks the broker for a TrafficInfo over the range and formats it
 * in computeFromInfo. Both paths format through UnitHelper.formatSize, and Wi-Fi values are
 * derived as total minus mobile.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.R;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.TrafficBroker;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.traffic.TrafficInfo;
import org.lansaza.lib.utils.UnitHelper;

public class TrafficFunction extends DocumentedFunction {

    private final static String TAG = AppLog.tagFor(TrafficFunction.class);

    /**
     * Type codes, matched case-insensitively after trimming; rx is received, tx sent, and the
     * codes without a suffix add the two.
     */
    private final static String TOTAL_RX = "trx";
    private final static String TOTAL_TX = "ttx";
    private final static String TOTAL = "tt";
    private final static String MOBILE_RX = "mrx";
    private final static String MOBILE_TX = "mtx";
    private final static String MOBILE = "mt";
    private final static String WIFI_RX = "wrx";
    private final static String WIFI_TX = "wtx";
    private final static String WIFI = "wt";

    public TrafficFunction() {
        super("ts", R.string.function_traffic_title, R.string.function_traffic_desc, 1, 4);
        addArg(ArgType.TEXT, "type", R.string.function_traffic_arg_type, false);
        addArg(ArgType.TEXT, "unit", R.string.function_traffic_arg_unit, true);
        addArg(ArgType.DATE, "start", R.string.function_traffic_arg_start, true);
        addArg(ArgType.DATE, "end", R.string.function_traffic_arg_end, true);
        addExample(TOTAL_RX, R.string.function_traffic_example_trx);
        addExample(TOTAL_TX, R.string.function_traffic_example_ttx);
        addExample("mt, a, r0d", R.string.function_traffic_example_mt);
        addExample("mt, a, r1d, r1d", R.string.function_traffic_example_mty);
        addExample("mt, a, r1w", R.string.function_traffic_example_mtw);
        addExample("mt, a, 2d", R.string.function_traffic_example_mtm);
        addExample("mt, a, 1dr1M, 1dr1d", R.string.function_traffic_example_mtm2);
    }

    /**
     * Every known type assigns result, so the initial 0 is never returned, and an unknown type
     * throws. Wi-Fi figures are total minus mobile, e.g. a total rx of 500 and a mobile rx of 200
     * give a Wi-Fi rx of 300.
     */
    private Object computeFromBroker(TrafficBroker tB, String type, UnitHelper.SizeUnit unit) throws
            FunctionException {
        Object result = 0;
        if (TOTAL_RX.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getTotalRx(), unit);
        } else if (TOTAL_TX.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getTotalTx(), unit);
        } else if (TOTAL.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getTotalRx() + tB.getTotalTx(), unit);
        } else if (MOBILE_RX.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getMobileRx(), unit);
        } else if (MOBILE_TX.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getMobileTx(), unit);
        } else if (MOBILE.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getMobileRx() + tB.getMobileTx(), unit);
        } else if (WIFI_RX.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getTotalRx() - tB.getMobileRx(), unit);
        } else if (WIFI_TX.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getTotalTx() - tB.getMobileTx(), unit);
        } else if (WIFI.equalsIgnoreCase(type)) {
            result = UnitHelper.formatSize(tB.getTotalRx() + tB.getTotalTx() - tB.getMobileRx() - tB.getMobileTx(), unit);
        } else {
            throw new FunctionException("Invalid traffic type: " + type);
        }

        // With the AUTO unit "/s" is joined by string concatenation, so the result becomes a
        // String; other units return formatSize's value as it is.
        if (unit == UnitHelper.SizeUnit.AUTO) {
            result += "/s";
        }
        return result;
    }

    /**
     * Same type mapping as computeFromBroker, but over the counters of a date range and without
     * the "/s" suffix.
     */
    private Object computeFromInfo(TrafficInfo info, String type, UnitHelper.SizeUnit unit) throws FunctionException {
        if (TOTAL_RX.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getTotalRx(), unit);
        } else if (TOTAL_TX.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getTotalTx(), unit);
        } else if (TOTAL.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getTotalRx() + info.getTotalTx(), unit);
        } else if (MOBILE_RX.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getMobileRx(), unit);
        } else if (MOBILE_TX.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getMobileTx(), unit);
        } else if (MOBILE.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getMobileRx() + info.getMobileTx(), unit);
        } else if (WIFI_RX.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getTotalRx() - info.getMobileRx(), unit);
        } else if (WIFI_TX.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getTotalTx() - info.getMobileTx(), unit);
        } else if (WIFI.equalsIgnoreCase(type)) {
            return UnitHelper.formatSize(info.getTotalRx() + info.getTotalTx() - info.getMobileRx() - info.getMobileTx(), unit);
        } else {
            throw new FunctionException("Invalid traffic type: " + type);
        }
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {
        // Only with a source attached: the result is marked as depending on connection changes,
        // minute ticks and visibility, and the feature flag is registered.
        if (state.hasSource()){
            state.addUpdateFlags(UpdateFlags.CONNECTION);
            state.addUpdateFlags(UpdateFlags.TICK_MINUTE);
            state.addUpdateFlags(UpdateFlags.VISIBILITY);
            state.addFeatureFlag(1024);
        }

        try {
            // A missing first argument makes next throw NoSuchElementException, which the catch
            // below turns into an argument-count FunctionException. Arguments are read strictly in
            // the order type, unit, start, end, so an end can only be given after a start.
            String type = it.next().toString().trim();
            TrafficBroker tB = (TrafficBroker) state.getContext().getBroker(BrokerType.TRAFFIC);
            // Defaults when the optional arguments are absent: AUTO unit and an end of now; dates
            // go through parseDate, so plain numbers count as epoch seconds.
            UnitHelper.SizeUnit unit = UnitHelper.SizeUnit.AUTO;
            DateTime start = null;
            DateTime end = state.getContext().getNow();

            if (it.hasNext()) {
                unit = UnitHelper.SizeUnit.fromString(it.next().toString().trim());
            }

            if (it.hasNext()) {
                start = parseDate(it.next(), state);
            }

            if (it.hasNext()) {
                end = parseDate(it.next(), state);
            }
            // Without a start the result is a live broker reading, so second ticks are also
            // requested when a source is attached.
            if (start == null) {
                if (state.hasSource()) {
                    state.addUpdateFlags(UpdateFlags.TICK_SECOND);
                }
                return computeFromBroker(tB, type, unit);
            } else {
                // The range passed to the broker ends one day after the parsed end.
                return computeFromInfo(tB.getTrafficInfo(start, end.plusDays(1)), type, unit);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_ts;
    }

}
