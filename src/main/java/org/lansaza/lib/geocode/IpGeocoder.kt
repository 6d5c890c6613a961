/*
 * Looks up an approximate location from an IP address via the ip-api.com JSON service, querying
 * the caller's own address when no IP is given. The response's coordinates, region, city, postal
 * code and country code are copied into an Address, which is returned with extras source "IP" only
 * when a city name came back; otherwise, or on any exception, the result is null.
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

object IpGeocoder {
    private const val IP_API_URL = "http://ip-api.com/json"

    @JvmStatic
    fun lookupByIp(context: Context, locale: Locale, ip: String? = null): Address? {
        try {
            val url = if (ip.isNullOrEmpty()) {
                IP_API_URL
            } else {
                "$IP_API_URL/$ip"
            }
            KustomHttp.createForUrl(context, url) {
                it.acceptLanguage = locale.language
                it.useDefaultUserAgent = false
                it.minFreshMinutes = 120
            }
                .parseJsonObject()?.also { json ->
                    val address = Address(locale).apply {
                        longitude = json["lon"].asDouble
                        latitude = json["lat"].asDouble
                        adminArea = json["regionName"]?.asString
                        subAdminArea = json["city"]?.asString
                        // The city fills both locality and subAdminArea; the locality check below
                        // decides whether the lookup counts as a success.
                        locality = json["city"]?.asString
                        postalCode = json["zip"]?.asString
                        countryCode = json["countryCode"]?.asString
                        countryName = Locale("", countryCode).displayCountry
                    }
                    if (!address.locality.isNullOrEmpty()) {
                        AnalyticsEventBuilder(context, "geocode_reverse")
                            .setOptIn(true)
                            .setGroupId("BackendApi")
                            .setItemId("BackendApi")
                            .send()
                        address.extras = Bundle().apply { putString("source", "IP") }
                        // This return exits lookupByIp itself, since also is inline, skipping the
                        // trailing return null.
                        return address
                    }
                }
            return null
        } catch (e: Exception) {
            AppLog.w(logTag, "Unable to resolve location from IP APIs", e)
            return null
        }
    }
}
