/*
 * Adapts LocationData.putWeatherInfo into a one-argument Kotlin function for a request tracker,
 * capturing the context, timeout, force flag and update flags used when weather changed.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.UpdateFlags;

public final class WeatherExtrasWriter implements Function1 {
    public final Context context;
    public final long timeoutMinutes;
    public final boolean force;
    public final UpdateFlags flags;

    public WeatherExtrasWriter(Context context, long timeoutMinutes, boolean force, UpdateFlags flags) {
        this.context = context;
        this.timeoutMinutes = timeoutMinutes;
        this.force = force;
        this.flags = flags;
    }

    /**
     * A null flags value reaches putWeatherInfo, which writes "NONE" as the weather result.
     */
    @Override
    public final Object invoke(Object extras) {
        return LocationData.putWeatherInfo(this.context, this.timeoutMinutes, this.force, this.flags, (Bundle) extras);
    }
}
