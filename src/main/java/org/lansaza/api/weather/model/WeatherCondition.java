package org.lansaza.api.weather.model;

import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.extensions.UnitConversions;

public interface WeatherCondition extends Parcelable {

    /**
     * Returns the current condition of weather described by a short phrase
     */
    @NotNull String getCondition();

    /**
     * Sets the current condition phrase for the weather conditions.
     * @param value value for the condition
     */
    void setCondition(@NotNull String value);

    /**
     * The current weather code for these weather conditions.
     */
    @NotNull WeatherCode getCode();


    /**
     * Sets the current weather code for these weather conditions.
     * @param value value for the weather code
     */
    void setCode(@NotNull WeatherCode value);

    /**
     * The current weather temperature in Celsius
     */
    float getTemperature();

    /**
     * The current air temperature in Celsius
     */
    float getAirTemp();

    /**
     * The apparent temperature, or null if it should be computed from temperature and humidity
     */
    @Nullable Float getApparentTemp();

    /**
     * Sets the apparent temperature for these conditions
     * @param value value for the apparent temperature
     */
    void setApparentTemp(@Nullable Float value);

    /**
     * The current humidity percentage
     */
    int getHumidity();

    /**
     * Sets the current humidity percentage
     * @param value value for the humidity as percentage
     */
    void setHumidity(int value);

    /**
     * The current atmospheric pressure
     */
    float getPressure();

    /**
     * Sets the current atmospheric pressure
     * @param value value for the atmospheric pressure
     */
    void setPressure(float value);

    /**
     * The current wind direction
     */
    int getWindDirection();

    /**
     * Sets the current wind direction
     * @param value value for the wind direction
     */
    void setWindDirection(int value);

    /**
     * The current wind speed
     */
    float getWindSpeed();

    /**
     * The current wind gust
     */
    float getWindGust();

    /**
     * Sets the current wind gust
     * @param value value for the wind gust
     */
    void setWindGust(float value);

    /**
     * The current cloud cover in percentage
     */
    int getCloudCover();

    /**
     * Sets the current cloud cover in percentage
     * @param value value for the cloud cover in percentage
     */
    void setCloudCover(int value);

    /**
     * The current UV index
     */
    int getUvIndex();

    /**
     * Sets the current UV index
     * @param value value for the uv index
     */
    void setUvIndex(int value);

    /**
     * The dew point
     */
    float getDewPoint();

    /**
     * The wet bulb temperature
     */
    float getWetBulb();

    /**
     * Static helpers that derive extra values from the fields of a WeatherCondition, which is
     * passed in explicitly.
     */
    final class DefaultImpls {
        private static float computeHeatIndex(WeatherCondition c) {
            final double T = UnitConversions.celsiusToFahrenheit(c.getTemperature());
            double result = 0.5 * (T + 61.0 + ((T - 68.0) * 1.2) + (c.getHumidity() * 0.094));
            // The simple estimate is kept below 80 °F; only from 80 °F up is the full regression
            // applied. At 20 °C (68 °F) and 50% humidity the estimate is 0.5 * (68 + 61 + 0 + 4.7)
            // = 66.85 °F, so the simple value stands.
            if (result >= 80.0) {
                result =
                    (-42.379
                        + (2.04901523 * T)
                        + (10.14333127 * c.getHumidity())
                        - (0.22475541 * T * c.getHumidity())
                        - (6.83783E-3 * T * T)
                        - (5.481717E-2 * c.getHumidity() * c.getHumidity())
                        + (1.22874E-3 * T * T * c.getHumidity())
                        + (8.5282E-4 * T * c.getHumidity() * c.getHumidity())
                        - (1.99E-6 * T * T * c.getHumidity() * c.getHumidity()));


                if (c.getHumidity() < 13 && T >= 80.0 && T <= 112.0) // adjustment
                {
                    // Low-humidity correction, applied only between 80 and 112 °F.
                    result =
                        result
                            - ((13 - c.getHumidity()) / 4.0) * Math.sqrt((17 - Math.abs(T - 95.0)) / 17);
                } else if (c.getHumidity() > 85 && T >= 80.0 && T <= 87.0) {
                    // High-humidity correction, applied only between 80 and 87 °F.
                    result = result + ((c.getHumidity() - 85.0) / 10.0) * ((87.0 - T) / 5.0);
                }

            }

            // All the arithmetic above is in Fahrenheit, so the result is converted back to
            // Celsius.
            return (float)UnitConversions.fahrenheitToCelsius(result);
        }

        /**
         * Computes the Dew Point
         */
        public static float computeDewPoint(@NotNull  WeatherCondition c) {
            double a = 17.625;
            double b = 237.7;
            // At 20 °C and 50% humidity: 352.5 / 257.7 + ln(0.5) ≈ 0.675, giving about 9.5 °C. A
            // humidity of 0 makes the log negative infinity, and the result NaN.
            double temp = (a * c.getTemperature()) / (b + c.getTemperature()) + Math.log( c.getHumidity() / 100.0);
            return (float)((b * temp) / (a - temp));
        }

        /**
         * Computes the Wet Bulb Temperature
         */
        public static float computeWetBulb(@NotNull  WeatherCondition c) {
            // both temperatures in Kelvin
            double tempC = (c.getAirTemp() + 273.15);
            double temperatureK = c.getTemperature() + 273.15;
            // Beta depends only on getTemperature; the air temperature only shifts the result by
            // getAirTemp() - getTemperature().
            double beta = 2954.61 / temperatureK + Math.log(temperatureK) * 2.193665 - 13.3448;
            return (float) (tempC - temperatureK + (2671.02 / beta) - 273.15);
        }

        /**
         * A stored apparent temperature always wins; the heat index is computed only when it is
         * null.
         */
        public static float getHeatIndex(@NotNull WeatherCondition c) {
            Float apparentTemp = c.getApparentTemp();
            if (apparentTemp != null) {
                return apparentTemp;
            }
            return computeHeatIndex(c);
        }

        /**
         * Computes the Wind Chill from the temperature and the wind speed
         */
        public static float computeWindChill(@NotNull WeatherCondition c) {
            final double T = UnitConversions.celsiusToFahrenheit(c.getTemperature());
            final double V = UnitConversions.kphToMph(c.getWindSpeed());
            // There is no range check. At zero wind speed the result is 35.74 + 0.6215 * T in
            // Fahrenheit, not T itself.
            final double raised = Math.pow(V, 0.16);

            return (float)UnitConversions.fahrenheitToCelsius(35.74 + 0.6215 * T - (35.75 * raised) + (0.4275 * T * raised));
        }



    }
}
