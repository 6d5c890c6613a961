/*
 * Offers two event-name constants and a static logEvent entry point on a class that cannot be
 * instantiated; the shown logEvent body does nothing.
 */
package org.lansaza.lib.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public class Analytics {


    public static final String USER_SUBSCRIBED = "user_subscribed";
    public static final String WEATHER_PROVIDER = "weather_provider";

    private Analytics(){}

    @SuppressLint("MissingPermission")
    public static void logEvent(@NonNull Context context, @NonNull String event, @NonNull String value){
    }
}
