/*
 * Reverse geocodes a coordinate through the Nominatim reverse endpoint and maps the "address"
 * object in its JSON reply onto an Android Address. The request goes through KustomHttp with the
 * caller's language and minFreshMinutes set to 60. Fields are filled through fallback chains
 * between JSON keys. An address is returned only when a locality was resolved, which also sends an
 * analytics event and tags the extras with source "OSM". Any other outcome, including an
 * exception, yields null.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import android.os.Bundle
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag

object OsmGeocoder {

    /**
     * The first %f takes latitude and the second takes longitude.
     */
    private const val reverseUrl =
        "https://nominatim.openstreetmap.org/reverse?format=json&lat=%f&lon=%f&zoom=18&addressdetails=1"

    @JvmStatic
    fun reverseGeocode(
        context: Context,
        latitude: Double,
        longitude: Double,
        locale: Locale
    ): Address? {
        try {
            // Locale.US keeps a dot as the decimal separator, so 52.5 is never sent as 52,5.
            val response = KustomHttp.createForUrl(
                context,
                String.format(Locale.US, reverseUrl, latitude, longitude)
            ) {
                it.logUri = String.format(Locale.US, reverseUrl, latitude, longitude)
                it.acceptLanguage = locale.language
                it.useDefaultUserAgent = true
                it.minFreshMinutes = 60
            }
                .parseJsonObject()

            // A null response, or one without an "address" object, returns null before any Address
            // is built.
            val json = response?.getAsJsonObject("address") ?: return null

            val address = Address(locale)
            address.longitude = longitude
            address.latitude = latitude
            address.postalCode = json.get("postcode")?.asString
            address.adminArea =
                json.get("state")?.asString ?: json.get("county")?.asString
            // County can fill both adminArea (when there is no state) and subAdminArea (when there
            // is no village).
            address.subAdminArea =
                json.get("village")?.asString ?: json.get("county")?.asString
            // If the reply has only town and village, town wins.
            address.locality =
                json.get("locality")?.asString ?: json.get("city")?.asString ?: json.get("town")
                    ?.asString ?: json.get("village")?.asString
            address.subLocality =
                json.get("suburb")?.asString ?: json.get("hamlet")?.asString
            address.thoroughfare = json.get("road")?.asString
            address.subThoroughfare = json.get("house_number")?.asString
            if (json.has("road")) {
                if (json.has("house_number")) {
                    address.setAddressLine(
                        0, AddressFormatter.formatNameAndNumber(
                            json.get("road").asString,
                            json.get("house_number").asString
                        )
                    )
                } else {
                    address.setAddressLine(0, json.get("road").asString)
                }
            }
            address.countryCode = json.get("country_code")?.asString
            address.countryName = json.get("country")?.asString

            // Without a locality, all the fields filled above are discarded, no event is sent, and
            // null is returned.
            if (!address.locality.isNullOrEmpty()) {
                AnalyticsEventBuilder(context, "geocode_reverse")
                    .setOptIn(true)
                    .setGroupId("OpenStreetMap")
                    .setItemId("OpenStreetMap")
                    .send()
                address.extras = Bundle().also { it.putString("source", "OSM") }
                return address
            }

        } catch (e: Exception) {
            AppLog.warningWithThrowable(
                logTag,
                "Unable to resolve location from Open Street Map",
                e
            )
        }

        return null
    }

}
