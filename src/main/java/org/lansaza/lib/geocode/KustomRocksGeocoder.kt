/*
 * Reverse geocodes coordinates through a separate backend and returns an Address tagged with
 * source Geo in its extras. The API key comes from a remote-config provider cached in this object.
 * That provider is rebuilt only when RemoteConfigHelper's timestamp advances, under a lock on the
 * object. Any error is logged and the method returns null.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.DefaultRemoteConfig
import org.lansaza.lib.remoteconfig.RemoteConfigHelper
import org.lansaza.lib.remoteconfig.RemoteConfigProvider
import org.lansaza.lib.utils.HttpClient

object KustomRocksGeocoder {

    /**
     * Coordinates are rounded to three decimals; for example, 48.85661 is sent as 48.857.
     */
    private val reverseUrlTemplate = "https://api.geo-backend.example/api/rg?lat=%.3f&lon=%.3f&lang=%s"
    private var cachedConfig : RemoteConfigProvider? = null
    private var cachedConfigTimestamp : Long = 0L;

    private val obtainConfig: RemoteConfigProvider
        get() {
            synchronized(this) {
                val timestamp = RemoteConfigHelper.timestamp()
                if (cachedConfig == null || timestamp > cachedConfigTimestamp) {
                    cachedConfig = DefaultRemoteConfig.DefaultRemoteConfigBuilder()
                            .addKey("kustom_rocks_api", "app")
                            .build()
                    cachedConfigTimestamp = timestamp
                }
                return cachedConfig!!;
            }
        }

    @JvmStatic
    fun reverseGeocode(context: Context, lat: Double, lon: Double, locale: Locale): Address? {
        try {
            // A missing key is sent as the literal text NULL; the request is still made.
            val key = obtainConfig.apiKey() ?: "NULL";
            // Locale.US keeps the decimal separator a dot, whatever the default locale.
            val url = String.format(Locale.US, reverseUrlTemplate, lat, lon,locale.language)
            val result = HttpClient.callBuilder.backendCall(context, url, key)
                { timeout(60) }.toJson()

            if (result != null) {
                val address = Address(locale)
                // The Address keeps the caller's exact coordinates, not the rounded ones sent.
                address.longitude = lon
                address.latitude = lat
                address.adminArea = result["admin1"]?.asString
                address.subAdminArea = result["admin2"]?.asString
                address.locality = result["name"]?.asString
                address.countryCode = result["cc"]?.asString
                // The display name comes from the default locale. A null cc makes the Locale
                // constructor throw, so the method returns null.
                address.countryName = Locale("", address.countryCode).displayCountry
                // Without a name the result is dropped and no analytics event is sent.
                if (!address.locality.isNullOrEmpty()) {
                    AnalyticsEventBuilder(context, "geocode_reverse")
                            .nonInteraction(true)
                            .category("GeoBackend")
                            .action("GeoBackend")
                            .send()
                    val extras = Bundle()
                    extras.putString("source", "Geo")
                    address.extras = extras
                    return address
                }
            }
        } catch (e: Exception) {
            AppLog.error(logTag(), "Unable to resolve location from Geo Backend", e)
        }
        return null
    }
}
