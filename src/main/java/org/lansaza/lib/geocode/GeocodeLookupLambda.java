/*
 * Binds a query string, a RemoteConfigSource and a locale for later use by
 * ForwardGeocoder.configureRequest. That method receives them together with the KustomHttp
 * ConfigBuilder this function is invoked with.
 */
package org.lansaza.lib.geocode;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;
import org.lansaza.lib.remoteconfig.RemoteConfigSource;

public final class GeocodeLookupLambda implements Function1 {
    public final String query;
    public final RemoteConfigSource remoteConfig;
    public final Locale locale;

    public GeocodeLookupLambda(String query, RemoteConfigSource remoteConfig, Locale locale) {
        this.query = query;
        this.remoteConfig = remoteConfig;
        this.locale = locale;
    }

    @Override
    public final Object invoke(Object o) {
        // An argument that is not a builder fails the cast before any request is configured.
        return ForwardGeocoder.configureRequest(query, remoteConfig, locale, (KustomHttp.Factory.ConfigBuilder) o);
    }
}
