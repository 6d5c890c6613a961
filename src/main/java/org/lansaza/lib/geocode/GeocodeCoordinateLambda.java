/*
 * Captures a latitude, a longitude and a locale so that a KustomHttp ConfigBuilder can be
 * configured later. Invoking it casts its argument to that builder type and passes everything to
 * ReverseGeocoder.configureRequest.
 */
package org.lansaza.lib.geocode;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.KustomHttp;

public final class GeocodeCoordinateLambda implements Function1 {
    public final double latitude;
    public final double longitude;
    public final Locale locale;

    public GeocodeCoordinateLambda(double latitude, double longitude, Locale locale) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locale = locale;
    }

    @Override
    public final Object invoke(Object o) {
        return ReverseGeocoder.configureRequest(latitude, longitude, locale, (KustomHttp.Factory.ConfigBuilder) o);
    }
}
