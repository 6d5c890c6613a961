/*
 * Supplies a LocationData filled with fixed sample values by overriding the getters for address,
 * altitude, coordinates, speed and weather, while the inherited fields keep their defaults. Code
 * that reads those fields directly, such as hasCoordinates, isComplete or toString, therefore
 * still sees zero coordinates and no address or weather. The sample objects are built once in the
 * constructor and handed out unchanged on every call.
 */
package org.lansaza.lib.location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.lib.weather.WeatherData;

/**
 * Fake location data set with sample values
 */
public class MockLocationData extends LocationData {

    /**
     * Returned by getAddress; the superclass address field is never set.
     */
    private AddressData sampleAddress;
    /**
     * Returned by getWeather instead of the lazily created superclass weather object, so changes
     * made through it persist for this instance.
     */
    private WeatherData sampleWeather;

    public MockLocationData() {
        super(false);
        // Collections.nCopies fills the ten-entry daily forecast array with ten references to one
        // WeatherDailyForecast instance, so a change to one day shows in all ten.
        sampleWeather = new WeatherData(
                0,
                0,
                37.864836523,
                -120.504673874,
                "Sample",
                "NullProvider",
                Locale.getDefault().getLanguage(),
                "Sample",
                new WeatherInstant(
                        "Clear",
                        90,
                        180,
                        1000,
                        80,
                        WeatherCode.CLEAR,
                        18,
                        10,
                        5,
                        null),
                Collections.nCopies(10,
                        new WeatherDailyForecast(
                                "Clear",
                                90,
                                180,
                                1000,
                                80,
                                WeatherCode.CLEAR,
                                10,
                                10,
                                20,
                                10,
                                20,
                                5,
                                null)).toArray(new WeatherDailyForecast[0]),
                                null
        );

        // Its coordinates equal the ones returned by getLatitude and getLongitude below, so
        // address and location agree.
        sampleAddress = new MockAddressData();
    }

    @NonNull
    @Override
    public AddressData getAddress() {
        return sampleAddress;
    }

    @Override
    public double getAltitude() {
        return 10;
    }

    @Override
    public double getLatitude() {
        return 37.864836523;
    }

    @Override
    public double getLongitude() {
        return -120.504673874;
    }

    @Override
    public float getSpeed() {
        return 39.33952f;
    }

    @NonNull
    @Override
    public WeatherData getWeather() {
        return sampleWeather;
    }

    /**
     * Overrides only the getters, so every read returns the same constant address whatever state
     * the inherited AddressData fields hold.
     */
    private static class MockAddressData extends AddressData {
        @Override
        public String getAddress() {
            return "11249, Business Center Road";
        }

        @Override
        public String getAdminArea() {
            return "CA";
        }

        @Override
        public String getCountry() {
            return "United States";
        }

        @Override
        public String getCountryCode() {
            return "US";
        }

        @Override
        public double getLatitude() {
            return 37.864836523;
        }

        @Override
        public String getLocality() {
            return "Hill Valley";
        }

        @Override
        public double getLongitude() {
            return -120.504673874;
        }

        @Override
        public String getPostalCode() {
            return "95420";
        }
    }

    /**
     * AstroData with fixed sunrise and sunset hours
     */
    private static class MockAstroData extends AstroData {

        public MockAstroData(DateTime dateTime) {
            super(dateTime);
        }

        /**
         * Only the hour is replaced on the current time in the default zone, so calling at
         * 15:42:10 returns today at 07:42:10 with the minutes, seconds and milliseconds kept.
         */
        @Override
        public DateTime getSunrise() {
            MutableDateTime mutableDateTime = new MutableDateTime();
            mutableDateTime.setHourOfDay(7);
            return mutableDateTime.toDateTime();
        }


        /**
         * Same pattern as getSunrise with hour 19, so the gap from sunrise is always twelve hours
         * when both are read within the same minute.
         */
        @Override
        public DateTime getSunset() {
            MutableDateTime mutableDateTime = new MutableDateTime();
            mutableDateTime.setHourOfDay(19);
            return mutableDateTime.toDateTime();
        }
    }

}
