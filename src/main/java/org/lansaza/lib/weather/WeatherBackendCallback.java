/*
 * Wraps a JSON object as a Kotlin one-argument function: invoke casts its argument to
 * KustomHttp.Factory.ConfigBuilder and passes both to
 * WeatherProviderBackend.configureBackendRequest, returning that result.
 */
package org.lansaza.lib.weather;

import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

/**
 * Configures the HTTP request of the weather backend provider
 */
public final class WeatherBackendCallback implements Function1 {
    public final JsonObject json;

    public WeatherBackendCallback(JsonObject jsonObject) {
        this.json = jsonObject;
    }

    @Override
    public final Object invoke(Object p0) {
        return WeatherProviderBackend.configureBackendRequest(this.json, (KustomHttp.Factory.ConfigBuilder) p0);
    }
}
