/*
 * Looks up an approximate address from the ip-api.com JSON service, either for the caller's own
 * public IP or for a given IP. The result is returned as an Android Address tagged with source IP
 * in its extras, or as null on any failure.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.HttpClient

object IPAPIGeocoder {

    private val apiUrl : String = "http://ip-api.com/json";

    @JvmStatic
    fun reverseGeocode(context: Context, locale: Locale, ip: String? = null): Address? {
        try {
            // A null or empty ip queries the caller's own address; otherwise the ip becomes the
            // last path segment.
            val url = if (ip.isNullOrEmpty()) { apiUrl } else { "$apiUrl/$ip" }

            val response = HttpClient.callBuilder.call(context, url) {
                language(locale.language)
                useCache(false)
                timeout(120)
            }

            val result = response.toJson()

            if (result != null) {
                val address = Address(locale)
                // lon and lat are required: a missing one throws here, and the catch returns null.
                address.longitude = result["lon"].asDouble
                address.latitude = result["lat"].asDouble
                address.adminArea = result["regionName"]?.asString
                address.subAdminArea = result["city"]?.asString
                address.locality = result["city"]?.asString
                address.postalCode = result["zip"]?.asString
                address.countryCode = result["countryCode"]?.asString
                // displayCountry uses the device's default locale, not locale. A null countryCode
                // makes the Locale constructor throw, which ends in null.
                address.countryName = Locale("", address.countryCode).displayCountry
                // A result without a city is dropped and yields null. The analytics event is sent
                // only for kept results.
                if (!address.locality.isNullOrEmpty()) {
                    AnalyticsEventBuilder(context, "geocode_reverse")
                            .nonInteraction(true)
                            .category("GeoBackend")
                            .action("GeoBackend")
                            .send()
                    val extras = Bundle()
                    extras.putString("source", "IP")
                    address.extras = extras
                    return address
                }
            }
        } catch (e: Exception) {
            AppLog.error(logTag(), "Unable to resolve location from IP APIs", e)
        }
        return null
    }
}
