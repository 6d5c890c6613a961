package org.lansaza.lib.weather;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

/**
 * Configures the HTTP request of the weather.com provider
 */
public final class WeatherComCallback implements Function1 {
    @Override
    public final Object invoke(Object p0) {
        return WeatherProviderWeatherCom.configureRequest((KustomHttp.Factory.ConfigBuilder) p0);
    }
}
