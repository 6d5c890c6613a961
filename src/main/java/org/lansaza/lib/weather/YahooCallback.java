/*
 * Binds a query string to a Kotlin one-argument function whose invoke casts its argument to a
 * ConfigBuilder and forwards both to WeatherProviderYahoo.Companion.applyHeaders.
 */
package org.lansaza.lib.weather;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

/**
 * Configures the HTTP request of the Yahoo provider
 */
public final class YahooCallback implements Function1 {
    public final String query;

    public YahooCallback(String str) {
        this.query = str;
    }

    @Override
    public final Object invoke(Object p0) {
        return WeatherProviderYahoo.Companion.applyHeaders(this.query, (KustomHttp.Factory.ConfigBuilder) p0);
    }
}
