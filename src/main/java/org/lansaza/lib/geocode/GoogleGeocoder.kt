/*
 * Reverse geocodes through the Google Maps Geocoding web API, using a remote-config source whose
 * current value is the API key and which can advance to another key. reverseGeocode builds the
 * latlng query, queryWithRetries fetches and parses the JSON while switching keys when the quota
 * is reported exhausted, and parseResult turns the first entry of "results" into an Address. Every
 * failure along the way, from I/O errors to an empty result list, is caught in reverseGeocode and
 * turned into null after a log warning, so callers only see an Address or null.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfigSource
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.serialization.fromJsonOrNull

object GoogleGeocoder {
    private const val BASE_URL = "https://maps.googleapis.com/maps/api"
    private const val GEOCODE_URL_FORMAT = "$BASE_URL/geocode/json?latlng=%s,%s"

    @Throws(IOException::class)
    private fun queryWithRetries(context: Context, config: RemoteConfigSource, query: String, locale: Locale, maxRetry: Int = 2): JsonObject? {
        var retry = maxRetry
        var json: JsonObject? = null
        // With the default maxRetry of 2, a success sets retry to -1 so the decrement below leaves
        // it negative and ends the loop; an over-quota reply advances the key and spends one
        // attempt; the loop also stops as soon as the config has no current key, leaving json
        // null.
        while (retry > 0 && config.currentValue != null) {
            val response = KustomHttp.createForUrl(
                context,
                "$query&key=${config.currentValue}"
            ) {
                // The logged URI carries the config's groupId in place of the key value, so the
                // key itself does not appear in logs.
                it.logUri = "$query&key=${config.groupId}"
                it.acceptLanguage = locale.language
                it.useDefaultUserAgent = false
                it.minFreshMinutes = 60
            }.execute()
            if (response != null) {
                val result = response.body?.string()
                when {
                    // Quota exceeded: move on to the next key
                    result?.contains("OVER_QUERY_LIMIT") == true -> {
                        config.advance(false)
                    }
                    !result.isNullOrEmpty() -> {
                        json = result.fromJsonOrNull(JsonObject::class.java)
                        retry = -1
                    }
                    else -> throw IOException("Invalid response")
                }
            }
            retry--
        }
        // Exactly zero means every attempt was spent without a usable body, for example two
        // OVER_QUERY_LIMIT replies in a row; a run that stopped early for lack of a key returns
        // null instead of throwing.
        if (retry == 0) {
            throw IOException("Failed query to: $query")
        }
        return json
    }

    @Throws(IllegalStateException::class)
    private fun parseResult(json: JsonObject, locale: Locale): Address {
        val address = Address(locale)
        address.longitude = json.getAsJsonObject("geometry").getAsJsonObject("location").get("lng").asDouble
        address.latitude = json.getAsJsonObject("geometry").getAsJsonObject("location").get("lat").asDouble
        var premise = ""
        var route = ""
        var streetNumber = ""

        // Each field is filled by the first component whose types include the matching tag,
        // because every assignment is guarded by a blank check; for locality, a "locality" or
        // "postal_town" component, whichever comes first, wins.
        json.getAsJsonArray("address_components")?.forEach { el ->
            val component = el.asJsonObject
            val row = el.asJsonObject
            row?.getAsJsonArray("types")?.map {
                it.asString
            }?.toHashSet()?.let { tiles ->
                if (address.locality.isNullOrBlank() && tiles.contains("locality")) {
                    address.locality = component?.get("long_name")?.asString
                }
                if (address.locality.isNullOrBlank() && tiles.contains("postal_town")) {
                    address.locality = component?.get("long_name")?.asString
                }
                if (address.countryName.isNullOrBlank() && tiles.contains("country")) {
                    address.countryName = component?.get("long_name")?.asString
                }
                if (address.countryCode.isNullOrBlank() && tiles.contains("country")) {
                    address.countryCode = component?.get("short_name")?.asString
                }
                if (address.subLocality.isNullOrBlank() && tiles.contains("sublocality")) {
                    address.subLocality = component?.get("long_name")?.asString
                }
                if (address.subThoroughfare.isNullOrBlank() && tiles.contains("neighborhood")) {
                    address.subThoroughfare = component?.get("long_name")?.asString
                }
                if (address.adminArea.isNullOrBlank() && tiles.contains("administrative_area_level_1")) {
                    address.adminArea = component?.get("long_name")?.asString
                }
                if (address.subAdminArea.isNullOrBlank() &&
                    (tiles.contains("administrative_area_level_2") || tiles.contains("administrative_area_level_3"))
                ) {
                    address.subAdminArea = component?.get("long_name")?.asString
                }
                if (address.postalCode.isNullOrBlank() && tiles.contains("postal_code")) {
                    address.postalCode = component?.get("long_name")?.asString
                }
                if (premise.isBlank() && tiles.contains("premise")) {
                    premise = component?.get("long_name")?.asString ?: ""
                }
                if (route.isBlank() && tiles.contains("route")) {
                    route = component?.get("long_name")?.asString ?: ""
                }
                if (streetNumber.isBlank() && tiles.contains("street_number")) {
                    streetNumber = component?.get("long_name")?.asString ?: ""
                }
            }
        }

        address.setAddressLine(0, premise)
        if (!StringUtils.isEmpty(route)) {
            route = when {
                premise.isNotBlank() -> if (!StringUtils.isEmpty(streetNumber)) {
                    AddressFormatter.formatNameAndNumber(route, "$premise/$streetNumber")
                } else {
                    AddressFormatter.formatNameAndNumber(route, premise)
                }
                streetNumber.isNotBlank() -> AddressFormatter.formatNameAndNumber(route, streetNumber)
                else -> route
            }
            address.setAddressLine(0, route)
        }
        return address
    }

    @JvmStatic
    fun reverseGeocode(context: Context, apiKeysProvider: RemoteConfigValues, lat: Double, lon: Double, locale: Locale): Address? {
        val query = String.format(Locale.US, GEOCODE_URL_FORMAT, lat, lon)
        return try {
            val config = apiKeysProvider.googleMapsKeyConfig
            // Only the first entry of "results" is used; an empty array or a null parse ends in
            // the IllegalArgumentException below, which the catch turns into null.
            queryWithRetries(context, config, query, locale)?.getAsJsonArray("results")?.takeIf {
                it.size() > 0
            }?.get(0)?.asJsonObject?.let {
                parseResult(it, locale)
            }?.apply {
                AnalyticsEventBuilder(context, "geocode_reverse")
                    .setOptIn(true)
                    .setGroupId("Google")
                    .setItemId("Google")
                    .send()
            } ?: throw IllegalArgumentException("Unable to resolve address")
        } catch (e: Exception) {
            AppLog.w(logTag, "Unable to resolve location from Google Maps API", e)
            null
        }
    }
}
