package org.lansaza.lib.weather;

import android.content.Context;

import androidx.annotation.NonNull;

import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.lib.remoteconfig.RemoteConfigValues;

/**
 * Weather provider interface that abstracts the {@link #fetchWeather(Context, RemoteConfigValues, WeatherRequest)}
 * implementation.
 *
 */
public interface WeatherProvider {

    /**
     * Interface for providing weather data
     *
     * @param context Context
     * @param remoteConfigValues instance of {@link RemoteConfigValues}
     * @param request Source {@link WeatherRequest}
     * @return the computed {@link WeatherResponse}
     * @throws WeatherException if anything goes wrong
     */
    @NonNull
    WeatherResponse fetchWeather(@NonNull Context context,
                                 @NonNull RemoteConfigValues remoteConfigValues,
                                 @NonNull WeatherRequest request) throws WeatherException;
}
