package org.lansaza.lib.weather

import android.content.Context
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.lib.remoteconfig.RemoteConfigValues

/**
 * Yahoo weather source; its service is no longer offered, so every fetch fails
 */
class WeatherProviderYahoo : WeatherProvider {
    @Throws(WeatherException::class)
    override fun fetchWeather(
        context: Context,
        remoteConfigValues: RemoteConfigValues,
        request: WeatherRequest
    ): WeatherResponse {
        throw WeatherException("Yahoo weather service not available")
    }
}
