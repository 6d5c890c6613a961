/*
 * Geocodes address text to coordinates and coordinates to an address through the Google Maps
 * geocoding web service, returning Android Address objects. Both public entry points build a
 * request URL and pass it to queryGoogleMapsUri, which appends the configured key and handles
 * quota responses. Each JSON result then goes through parseAddress. The key provider is cached in
 * this object and shared by every caller. Any failure is logged and reaches callers as null, not
 * as an exception.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import org.apache.commons.lang3.z0_2
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.DefaultRemoteConfig
import org.lansaza.lib.remoteconfig.RemoteConfigHelper
import org.lansaza.lib.remoteconfig.RemoteConfigProvider
import org.lansaza.lib.utils.HttpClient
import org.lansaza.lib.utils.JsonUtils

object GoogleMapsGeocoder {

    private val apiBaseUrl : String = "https://maps.googleapis.com/maps/api"
    /**
     * The cached provider and the remote-config timestamp it was built at; both are read and
     * replaced only inside obtainConfig's synchronized block.
     */
    private var mapsConfig : DefaultRemoteConfig? = null
    private var mapsConfigTimestamp : Long = 0L;

    /**
     * Rebuilds the provider only when RemoteConfigHelper reports a newer timestamp than the stored
     * one. For example, stored 100 and current 105 builds a new instance, while current 100 reuses
     * the old one. The lock stops concurrent callers from building twice.
     */
    private val obtainConfig: RemoteConfigProvider
        get() {
            synchronized(this) {
                val timestamp = RemoteConfigHelper.timestamp()
                if (mapsConfig == null || timestamp > mapsConfigTimestamp) {
                    mapsConfig = DefaultRemoteConfig.DefaultRemoteConfigBuilder()
                            .addEntry("google_maps_key_alt", "rnd1", 0, 0)
                            .addKey("google_maps_key_main", "app")
                            .build()
                    mapsConfigTimestamp = timestamp
                }
                return mapsConfig!!;
            }
        }

    /**
     * Returns every result for the address in response order, or null when the query fails, the
     * results array is missing or empty, or any single result fails to parse. The empty case
     * throws so that it shares the one log-and-null path.
     */
    @JvmStatic
    fun geocodeAddress(context: Context, address: String, locale: Locale): List<Address>? {
        val url = String.format(Locale.US, "$apiBaseUrl/geocode/json?address=%s&ka", URLEncoder.encode(address, "UTF-8"))
        try {
            val results = queryGoogleMapsUri(context, url, locale)?.getAsJsonArray("results")
            if (results != null && results.size() > 0) {
                val addressList: MutableList<Address> = ArrayList(results.size())
                for (result in results) {
                    addressList.add(parseAddress(result.asJsonObject, locale))
                }
                return addressList
            }
            throw IllegalArgumentException("Unable to resolve address")
        } catch (e: Exception) {
            AppLog.error(logTag(), "Unable to resolve location from Google Maps API", e)
        }
        return null
    }

    /**
     * Returns the parsed body, trying up to retries times. If the provider has no key it returns
     * null at once. A null response moves on to the next attempt. A body containing
     * OVER_QUERY_LIMIT disables the current key and tries again. With the default of 2, two quota
     * replies in a row end in the IOException below.
     */
    @Throws(IOException::class)
    private fun queryGoogleMapsUri(
        context: Context,
        uri: String,
        locale: Locale,
        retries: Int = 2
    ): JsonObject? {
        for (i in 0 until retries) {
            // obtainConfig is re-read on each access, so a newer remote config picked up between
            // attempts applies to the next one.
            if (obtainConfig.apiKey() == null) {
                return null;
            }
            val response = HttpClient.callBuilder.call(context, "$uri&key=${obtainConfig.apiKey()}") {
                url("$uri&key=${obtainConfig.groupId}")
                language(locale.language)
                useCache(false)
                timeout(60)
            }.execute()
            if (response != null) {
                val body = response.body?.string()
                // A null body passes this check and is then rejected as an invalid response.
                if (body == null || !body.contains("OVER_QUERY_LIMIT")) {
                    if (body.isNullOrEmpty()) {
                        throw IOException("Invalid response")
                    }
                    return JsonUtils.fromJson(body, JsonObject::class.java)
                }
                // Quota exceeded: disable the current key and try again
                obtainConfig.setKeyEnabled(false)
            }
        }
        throw IOException("Failed query to: $uri")
    }

    /**
     * Coordinates are read unguarded, so a result without geometry.location lat/lng throws, and
     * the caller turns that into null. Every field is first-wins, so once a field is non-blank,
     * later components are ignored. For example, a postal_town listed before a locality supplies
     * the locality.
     */
    @Throws(IllegalStateException::class)
    private fun parseAddress(result: JsonObject, currentLocale: Locale): Address {
        val address = Address(currentLocale)
        address.longitude = result.getAsJsonObject("geometry").getAsJsonObject("location")["lng"].asDouble
        address.latitude = result.getAsJsonObject("geometry").getAsJsonObject("location")["lat"].asDouble
        val addr = result.getAsJsonArray("address_components") ?: JsonArray()
        var street = ""
        var streetShort = ""
        var streetNumber = ""
        for (addrElement in addr) {
            val jsonObject = addrElement.getAsJsonObject()
            // Components with no types array are skipped.
            val jsonTypes = jsonObject.getAsJsonArray("types") ?: continue
            val types = jsonTypes.map { it.asString }.toHashSet()
            if (address.locality.isNullOrBlank() && types.contains("locality")) address.locality = jsonObject["long_name"]?.asString
            if (address.locality.isNullOrBlank() && types.contains("postal_town")) address.locality = jsonObject["long_name"]?.asString
            if (address.countryName.isNullOrBlank() && types.contains("country")) address.countryName = jsonObject["long_name"]?.asString
            if (address.countryCode.isNullOrBlank() && types.contains("country")) address.countryCode = jsonObject["short_name"]?.asString
            if (address.subLocality.isNullOrBlank() && types.contains("sublocality")) address.subLocality = jsonObject["long_name"]?.asString
            if (address.subThoroughfare.isNullOrBlank() && types.contains("neighborhood")) address.subThoroughfare = jsonObject["long_name"]?.asString
            if (address.adminArea.isNullOrBlank() && types.contains("administrative_area_level_1")) address.adminArea = jsonObject["long_name"]?.asString
            if (address.subAdminArea.isNullOrBlank() && (types.contains("administrative_area_level_2") || types.contains("administrative_area_level_3"))) address.subAdminArea = jsonObject["long_name"]?.asString
            if (address.postalCode.isNullOrBlank() && types.contains("postal_code")) address.postalCode = jsonObject["long_name"]?.asString
            if (streetShort.isBlank() && types.contains("premise")) streetShort = jsonObject["long_name"]?.asString ?: ""
            if (street.isBlank() && types.contains("route")) street = jsonObject["long_name"]?.asString ?: ""
            if (streetNumber.isBlank() && types.contains("street_number")) streetNumber = jsonObject["long_name"]?.asString ?: ""
        }
        address.setAddressLine(0, streetShort)
        // Prefer the route, combined with premise and/or street number when available
        if (!z0_2.I0(street)) {
            // Example: route Main St, premise Block A and number 12 pass Main St and Block A/12 to
            // AddressFormatter.combine.
            if (streetShort.isNotBlank()) {
                if (!z0_2.I0(streetNumber)) {
                    street = AddressFormatter.combine(street, "$streetShort/$streetNumber")
                } else {
                    street = AddressFormatter.combine(street, streetShort)
                }
            } else if (streetNumber.isNotBlank()) {
                street = AddressFormatter.combine(street, streetNumber)
            }
            address.setAddressLine(0, street)
        }
        return address
    }

    /**
     * Uses only the first result, and sends the geocode_reverse event after it parses. An empty
     * result or any error is logged and yields null.
     */
    @JvmStatic
    fun reverseGeocode(context: Context, lat: Double, lon: Double, locale: Locale): Address? {
        // %s prints each Double as-is; for example, 51.5 and -0.12 give latlng=51.5,-0.12.
        val url = String.format(Locale.US, "$apiBaseUrl/geocode/json?latlng=%s,%s", lat, lon)
        try {
            val response = queryGoogleMapsUri(context, url, locale)
            val result =
                response?.getAsJsonArray("results")?.takeIf { it.size() > 0 }?.get(0)?.asJsonObject
                    ?: throw IllegalArgumentException("Unable to resolve address")
            val address = parseAddress(result, locale)
            AnalyticsEventBuilder(context, "geocode_reverse")
                .nonInteraction(true)
                .category("Google")
                .action("Google")
                .send()
            return address
        } catch (e: Exception) {
            AppLog.error(logTag(), "Unable to resolve location from Google Maps API", e)
            return null
        }
    }

}
