/*
 * Evaluates $wi(param)$ against the weather stored on the context's location. Options that need
 * only the weather record (unit, update time, provider) or special handling (feels-like) are
 * answered in evaluate; all others go to conditionValue, which ForecastFunction also calls with
 * forecast values. Temperatures pass through temperature(), which converts from Celsius when
 * imperial units are chosen and rounds. Missing weather never throws: the options that need it
 * fall back to an empty text, zero or the epoch.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;

import org.lansaza.lib.R;

/**
 * Current weather {@link DocumentedFunction}
 * <p>
 * $wi(param)$
 */
public class CurrentWeatherFunction extends DocumentedFunction {

    /**
     * Package-private so ForecastFunction can reuse these option names and conditionValue can
     * match them.
     */
    static final String paramTemp = "temp";
    static final String paramTempUnit = "tempu";
    static final String paramFeelsLike = "flik";
    static final String paramCondition = "cond";
    static final String paramCode = "code";
    static final String paramWindSpeed = "wspeed";
    static final String paramWindDeg = "wdir";
    static final String paramPressure = "press";
    static final String paramHumidity = "hum";
    static final String paramClouds = "clouds";
    static final String paramUv = "uv";
    private static final String paramUpdated = "updated";
    private static final String paramProvider = "prov";

    public CurrentWeatherFunction() {
        super("wi", R.string.function_weather_title, R.string.function_weather_desc, 1);
        addArg(ArgType.OPTION, "param", R.string.function_weather_arg_param, false);
        addExample(paramTemp, R.string.function_weather_example_temp);
        // A raw example pairs the temperature with its unit letter in one template.
        addRawExample(String.format("$wi(%s)$°$wi(%s)$", paramTemp, paramTempUnit), R.string.function_weather_example_tempu);
        addExample(paramFeelsLike, R.string.function_weather_example_flik);
        addExample(paramCondition, R.string.function_weather_example_cond);
        addExample(paramCode, R.string.function_weather_example_code);
        addExample(paramWindSpeed, R.string.function_weather_example_wspeed);
        addExample(paramWindDeg, R.string.function_weather_example_wdir);
        addExample(paramPressure, R.string.function_weather_example_press);
        addExample(paramHumidity, R.string.function_weather_example_hum);
        addExample(paramClouds, R.string.function_weather_example_clouds);
        addExample(paramUv, R.string.function_weather_example_uv);
        addDateExample(paramUpdated, R.string.function_weather_example_updated);
        addExample(paramProvider, R.string.function_weather_example_prov);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        // The weather update flag and feature flag 4 are registered only when the state has a
        // source, and before the argument is read, so even a call that then fails registers them.
        if (state.hasSource()) {
            state.addUpdateFlags(UpdateFlags.WEATHER);
            state.addFeatureFlag(4);
        }
        try {
            String param = args.next().toString().trim().toLowerCase();
            WeatherData data = state.getContext().getLocation().getWeather();
            WeatherInstant current = data != null ? data.getCurrent() : null;
            // isEnabled(state) picks metric (true) or imperial output for every branch below.
            boolean metric = isEnabled(state);
            switch (param) {
                case paramTempUnit:
                    return metric ? "C" : "F";
                case paramUpdated:
                    // With no weather data the time is the epoch; otherwise the update time is
                    // given in the zone of the context's current time.
                    return data != null ? data.getLastUpdateDateTime(state.getContext().getNow().getZone()) : new DateTime(0L);
                case paramProvider:
                    return data != null ? data.getLastUpdateProvider() : "";
                case paramFeelsLike:
                    if (current == null) return 0;
                    // When the source gives no feels-like value, the plain temperature is used
                    // instead.
                    return temperature(current.getFeelsLike() != null ? current.getFeelsLike() : current.getTemperature(), metric);
                default:
                    if (current == null) {
                        // Without current conditions, cond and code give an empty text and any
                        // other option, even an unknown one, gives 0 rather than an error.
                        return paramCondition.equals(param) || paramCode.equals(param) ? "" : 0;
                    }
                    return conditionValue(param, current.getTemperature(), current.getCondition(), current.getCode(),
                            current.getWindSpeed(), current.getWindDeg(), current.getPressure(), current.getHumidity(),
                            current.getClouds(), current.getUvIndex(), metric);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    /**
     * Values shared by current and forecast conditions; temperatures are stored in Celsius and
     * wind speed in km/h.
     */
    static Object conditionValue(String param, float temp, String condition, Object code, float windSpeed,
                                 int windDeg, float pressure, int humidity, int clouds, int uv, boolean metric)
            throws FunctionException {
        switch (param) {
            case paramTemp:
                return temperature(temp, metric);
            case paramCondition:
                return condition;
            case paramCode:
                return code.toString();
            case paramWindSpeed:
                // Wind speed is converted with UnitHelper.kmToMiles only for imperial output, then
                // rounded to a whole number.
                return Math.round(metric ? windSpeed : UnitHelper.kmToMiles(windSpeed));
            case paramWindDeg:
                return windDeg;
            case paramPressure:
                return pressure;
            case paramHumidity:
                return humidity;
            case paramClouds:
                return clouds;
            case paramUv:
                return uv;
            default:
                // Every name not matched here throws, so evaluate's own options must be handled
                // before calling this.
                throw new FunctionException("Invalid weather parameter: " + param);
        }
    }

    static int temperature(float celsius, boolean metric) {
        // Math.round rounds halves up: 21.5 gives 22 and -0.5 gives 0, both for Celsius and for
        // the converted value.
        return Math.round(metric ? celsius : UnitHelper.celsiusToFahrenheit(celsius));
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_wi;
    }
}
