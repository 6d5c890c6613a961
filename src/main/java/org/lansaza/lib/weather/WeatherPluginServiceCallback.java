/*
 * Wraps a JSON object as a Kotlin one-argument function: invoke casts its argument to
 * KustomHttp.Factory.ConfigBuilder and hands both to
 * WeatherPluginServiceClient.configureSubscriptionRequest, returning whatever that method returns.
 */
package org.lansaza.lib.weather;

import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

/**
 * Configures the HTTP request of the weather plugin service client
 */
public final class WeatherPluginServiceCallback implements Function1 {
    public final JsonObject json;

    public WeatherPluginServiceCallback(JsonObject jsonObject) {
        this.json = jsonObject;
    }

    @Override
    public final Object invoke(Object p0) {
        return WeatherPluginServiceClient.configureSubscriptionRequest(this.json, (KustomHttp.Factory.ConfigBuilder) p0);
    }
}
