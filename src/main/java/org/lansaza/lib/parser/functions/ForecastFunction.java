/*
 * Evaluates $wf(param, day)$ on the daily forecast of the context's location. The day index
 * defaults to 0 and must lie inside the forecast list, else the result is an empty text. min, max,
 * rainc and rain are read here; every other option is handed to
 * CurrentWeatherFunction.conditionValue with the day's values, so cond, code, wind and the like
 * behave as in $wi$.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.weather.WeatherData;

import org.lansaza.lib.R;

/**
 * Daily forecast {@link DocumentedFunction}
 * <p>
 * $wf(param, day)$ where day 0 is today
 */
public class ForecastFunction extends DocumentedFunction {

    private static final String paramMin = "min";
    private static final String paramMax = "max";
    private static final String paramRainChance = "rainc";
    private static final String paramRain = "rain";

    public ForecastFunction() {
        super("wf", R.string.function_forecast_title, R.string.function_forecast_desc, 1, 2);
        addArg(ArgType.OPTION, "param", R.string.function_weather_arg_param, false);
        addArg(ArgType.NUMBER, "day", R.string.function_forecast_arg_day, true);
        addExample(paramMin + ", 0", R.string.function_forecast_example_min);
        addExample(paramMax + ", 1", R.string.function_forecast_example_max);
        addExample(CurrentWeatherFunction.paramCondition + ", 1", R.string.function_forecast_example_cond);
        addExample(paramRainChance + ", 1", R.string.function_forecast_example_rainc);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        if (state.hasSource()) {
            state.addUpdateFlags(UpdateFlags.WEATHER);
            // These are the same update and feature flags as in CurrentWeatherFunction, added
            // before any argument is checked.
            state.addFeatureFlag(4);
        }
        try {
            String param = args.next().toString().trim().toLowerCase();
            // A missing second argument leaves day at 0, today.
            int day = nextIntOrDefault(args, 0);
            WeatherData data = state.getContext().getLocation().getWeather();
            // With 5 forecasts, days 0 to 4 are valid and day 5 or -1 gives an empty text, as does
            // missing weather data; an unknown option is not checked on this path.
            if (data == null || day < 0 || day >= data.getForecastCount()) {
                return "";
            }
            WeatherDailyForecast f = data.getForecastAt(day);
            boolean metric = isEnabled(state);
            switch (param) {
                case paramMin:
                    return CurrentWeatherFunction.temperature(f.getTempMin(), metric);
                case paramMax:
                    return CurrentWeatherFunction.temperature(f.getTempMax(), metric);
                case paramRainChance:
                    // Rain chance and rain amount are returned as the forecast stores them,
                    // without unit conversion.
                    return f.getRainChance();
                case paramRain:
                    return f.getRain();
                default:
                    // Unknown options throw a FunctionException from conditionValue.
                    return CurrentWeatherFunction.conditionValue(param, f.getTemperature(), f.getCondition(), f.getCode(),
                            f.getWindSpeed(), f.getWindDeg(), f.getPressure(), f.getHumidity(), f.getClouds(),
                            f.getUvIndex(), metric);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_wf;
    }
}
