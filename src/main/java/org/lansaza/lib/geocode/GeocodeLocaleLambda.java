/*
 * Holds a locale and, when invoked with a KustomHttp ConfigBuilder, passes both to
 * LocaleGeocoder.configureRequest and returns that result.
 */
package org.lansaza.lib.geocode;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

public final class GeocodeLocaleLambda implements Function1 {
    public final Locale locale;

    public GeocodeLocaleLambda(Locale locale) {
        this.locale = locale;
    }

    @Override
    public final Object invoke(Object o) {
        return LocaleGeocoder.configureRequest(locale, (KustomHttp.Factory.ConfigBuilder) o);
    }
}
