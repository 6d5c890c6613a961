/*
 * Reverse geocodes through the platform Geocoder, making up to three attempts and returning the
 * first address found or null. The first attempt uses the caller's locale and later ones use the
 * default locale. Each failure is logged and followed by a 100 ms pause. A success sends an
 * analytics event naming the attempt and is tagged with source "System".
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag

internal object SystemGeocoder {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun reverseGeocode(
        context: Context,
        latitude: Double,
        longitude: Double,
        locale: Locale
    ): Address? {
        // Without a platform geocoder, null is returned and no attempt is made.
        if (!Geocoder.isPresent()) {
            AppLog.warning(logTag, "System geocoder not available")
            return null
        }

        // x runs 0, 1, 2; the second attempt reports the item id "Geocoder_1".
        for (x in 0..2) {
            try {
                val addresses = Geocoder(
                    context, if (x == 0) locale else Locale.getDefault()
                ).getFromLocation(latitude, longitude, 1)
                    ?.takeIf { it.isNotEmpty() }

                // The event is sent before the result is checked, so an attempt that finds nothing
                // still sends one before retrying.
                AnalyticsEventBuilder(context, "geocode_reverse")
                    .setOptIn(true)
                    .setGroupId("Geocoder")
                    .setItemId("Geocoder_${x}")
                    .send()

                // An empty result throws here and is retried like any other failure
                return addresses!![0]
                    .also { it.extras = Bundle().also { it.putString("source", "System") } }
            } catch (e: Exception) {
                AppLog.warning(logTag, "Geocode ${latitude}/${longitude}:${e.message}")
                try {
                    // If the sleep throws, the pause is skipped and the loop continues.
                    Thread.sleep(100)
                } catch (e: Exception) {
                    // Ignore
                }
            }
        }
        AppLog.warning(logTag, "System geocoder unable to resolve ${latitude}/${longitude}")
        return null
    }

}
