package org.lansaza.lib.weather;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

/**
 * Configures the HTTP request of the yr.no provider
 */
public final class YrnoCallback implements Function1 {
    @Override
    public final Object invoke(Object p0) {
        return WeatherProviderYRNO.onHttpCall((KustomHttp.Factory.ConfigBuilder) p0);
    }
}
