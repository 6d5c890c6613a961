/*
 * Adapts LocationData.putAirQualityInfo into a one-argument Kotlin function, so a request tracker
 * can fill its event Bundle with the context, timeout, force flag and fetched air quality result
 * captured here.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.aqi.AqData;

public final class AirQualityExtrasWriter implements Function1 {
    public final Context context;
    public final long timeoutMinutes;
    public final boolean force;
    public final AqData data;

    public AirQualityExtrasWriter(Context context, long timeoutMinutes, boolean force, AqData data) {
        this.context = context;
        this.timeoutMinutes = timeoutMinutes;
        this.force = force;
        this.data = data;
    }

    /**
     * The raw argument is cast to Bundle, so any other type throws ClassCastException; the result
     * is putAirQualityInfo's null.
     */
    @Override
    public final Object invoke(Object extras) {
        return LocationData.putAirQualityInfo(this.context, this.timeoutMinutes, this.force, this.data, (Bundle) extras);
    }
}
