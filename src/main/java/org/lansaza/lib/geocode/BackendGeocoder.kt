/*
 * Reverse geocodes a coordinate through a single HTTP JSON endpoint authenticated by a
 * remote-config API key, mapping the flat response fields onto an android.location.Address. The
 * address is returned only when a locality name came back, in which case an analytics event is
 * sent and the extras are tagged with source "Backend"; any other outcome, including a thrown
 * exception, yields null.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfigValues

object BackendGeocoder {
    private const val API_URL_FORMAT = "https://api.geo-backend.example/api/rg?lat=%.3f&lon=%.3f&lang=%s"

    @JvmStatic
    fun queryBackendApi(context: Context, apiKeysProvider: RemoteConfigValues, lat: Double, lon: Double, locale: Locale): Address? {
        val config = apiKeysProvider.kustomRocksApiAltConfig
        return try {
            val apiKey = config.currentValue ?: "NULL"
            // Locale.US keeps the decimal separator a dot, and %.3f rounds each coordinate, so
            // 48.85661 becomes 48.857; the language code comes from the requested locale, not the
            // device.
            val query = String.format(Locale.US, API_URL_FORMAT, lat, lon, locale.language)

            KustomHttp.createWithApiKey(context, query, apiKey) {
                it.minFreshMinutes = 60
            }
                .parseJsonObject()?.let { json ->
                    val address = Address(locale).apply {
                        longitude = lon
                        latitude = lat
                        adminArea = json["admin1"]?.asString
                        subAdminArea = json["admin2"]?.asString
                        locality = json["name"]?.asString
                        subLocality = json["subname"]?.asString
                        countryCode = json["cc"]?.asString
                        // A missing "cc" leaves the country name null. The country name follows
                        // the default display locale, not locale.
                        countryName = countryCode?.let { Locale("", it).displayCountry }
                    }
                    // An address without a locality counts as a failed lookup and returns null,
                    // with no analytics event.
                    if (!address.locality.isNullOrEmpty()) {
                        AnalyticsEventBuilder(context, "geocode_reverse")
                            .setOptIn(true)
                            .setGroupId("BackendApi")
                            .setItemId("BackendApi")
                            .send()
                        address.apply { extras = Bundle().apply { putString("source", "Backend") } }
                    } else {
                        null
                    }
                }
        } catch (e: Exception) {
            AppLog.w(logTag, "Unable to resolve location from backend API", e)
            null
        }
    }
}
