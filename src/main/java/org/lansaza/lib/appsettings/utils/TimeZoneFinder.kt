/*
 * Resolves a TimeZone for a coordinate pair by asking remote time-zone web services in turn and
 * falling back to the device default. findTimeZone rounds the coordinates to two decimals, then
 * passes them to each TimeZoneProvider in the list until one returns without throwing. Each
 * provider reads its API key lazily from a RemoteKeysHolder, builds the request URL, logs a copy
 * of it with the key group in place of the key, and parses the JSON reply. Any failure surfaces as
 * an exception, which findTimeZone catches and logs before moving on.
 */
package org.lansaza.lib.appsettings.utils

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.isNetworkConnected
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.DefaultRemoteConfig
import org.lansaza.lib.remoteconfig.RemoteKeysHolder
import org.lansaza.lib.utils.HttpClient
import org.lansaza.lib.utils.JsonUtils

object TimeZoneFinder {
    const val timezoneDbUrl = "https://api.timezonedb.com/v2.1/get-time-zone?key=%s&format=json&by=position&lat=%s&lng=%s&fields=zoneName"
    const val googleMapsUrl = "https://maps.googleapis.com/maps/api/timezone/json?location=%s,%s&timestamp=%s"

    /**
     * Throws IllegalArgumentException when offline, before any provider runs. Providers are tried
     * in list order; an empty list, or one whose providers all throw, yields
     * TimeZone.getDefault().
     */
    fun findTimeZone(context: Context, lat: Double, lon: Double, providers: List<TimeZoneProvider> = listOf(PROVIDER_TIMEZONEDB, PROVIDER_GOOGLE)): TimeZone {
        val isConnected = context.isNetworkConnected()
        require(isConnected) { "Network not available" }

        // Formatting with Locale.US keeps a dot as the decimal separator in the query string; for
        // example 48.8566 becomes 48.86.
        val latStr = "%.2f".format(Locale.US, lat)
        val lonStr = "%.2f".format(Locale.US, lon)
        for (p in providers) {
            try {
                return p.requestTimeZone(context, latStr, lonStr)
            } catch (e: Exception) {
                AppLog.warn(this.logTag(), "Unable to get TZ info from $p")
            }
        }
        return TimeZone.getDefault()
    }

    /**
     * Each provider is created once, on first access, so its keys holder is also built only once.
     */
    val PROVIDER_TIMEZONEDB: TimeZoneProvider by lazy {
        TimeZoneDBProvider()
    }
    val PROVIDER_GOOGLE: TimeZoneProvider by lazy {
        TimeZoneGoogleProvider()
    }

    class TimeZoneDBProvider : TimeZoneProvider() {
        private val keysHolder: RemoteKeysHolder by lazy {
            DefaultRemoteConfig.keysHolder {
                it.addKey("tz_search_timezonedb", "app")
            }
        }

        /**
         * A null reply raises IllegalStateException, and a reply without status OK and a zoneName
         * raises IllegalArgumentException; findTimeZone treats both as a failure of this provider.
         */
        override fun requestTimeZone(
            context: Context,
            lat: String, lon: String
        ): TimeZone {
            val key = keysHolder.provider.key
            val url = timezoneDbUrl.format(key, lat, lon)
            // Logged URL carries the key group instead of the actual key
            val publicUrl = timezoneDbUrl.format(keysHolder.provider.groupId, lat, lon)
            val json = HttpClient.httpCall(context, url) {
                logUri(publicUrl)
                cacheEnabled(false)
                cacheMinutes(24 * 60)
            }.executeJson()

            checkNotNull(json) { "No results found on TimeZoneDB" }

            val okStatus = json.has("status") &&
                    json["status"].asString == "OK" &&
                    json.has("zoneName")
            require(okStatus) { "Invalid response from server: $json" }

            val zone = json["zoneName"].asString
            Log.d(logTag(), "Got TZ $zone for $lat/$lon")
            return TimeZone.getTimeZone(zone)
        }
    }
    class TimeZoneGoogleProvider : TimeZoneProvider() {
        private val keysHolder: RemoteKeysHolder by lazy {
            DefaultRemoteConfig.keysHolder {
                it.addRandomKey("google_maps_key_alt", "rnd1", 0, 0)
                it.addKey("google_maps_key_main", "app")
            }
        }

        @Throws(IOException::class)
        private fun queryGoogleMapsUri(context: Context, uri: String, locale: Locale, retries: Int = 2): JsonObject? {
            var retriesCount = 0
            while (retriesCount < retries) {
                val k = keysHolder.provider

                if (k.key == null) {
                    return null
                }

                val response = HttpClient.httpCall(context, "$uri&key=${k.key}") {
                    // Logged URL carries the key group instead of the actual key
                    logUri("$uri&key=${k.groupId}")
                    language(locale.language)
                    cacheEnabled(false)
                    cacheMinutes(24 * 60)
                }.execute()
                val body = response?.body?.string()

                // The raw body is checked for OVER_QUERY_LIMIT before parsing, so only a quota
                // reply counts toward retries.
                if (body?.contains("OVER_QUERY_LIMIT") == true) {
                    // Key exhausted: disable it and retry with the next one
                    k.setActive(false)
                    retriesCount++
                } else if (body.isNullOrEmpty()) {
                    throw IOException("Invalid response")
                } else {
                    return JsonUtils.fromJson(body, JsonObject::class.java)
                }
            }
            throw IOException("Failed query to: $uri")

        }

        @Throws(IOException::class)
        override fun requestTimeZone(context: Context, lat: String, lon: String): TimeZone {
            try {
                val locale = Locale.US
                val uri = googleMapsUrl.format(
                    locale,
                    lat,
                    lon,
                    System.currentTimeMillis() / 1000
                )

                val json = queryGoogleMapsUri(context, uri, locale)

                json?.get("timeZoneId")?.asString?.let {
                    Log.d(logTag(), "Found zone $it for $lat/$lon")
                    return TimeZone.getTimeZone(it)
                } ?: throw IOException("Failed query to: $lat/$lon")
            } catch (e: Exception) {
                e.printStackTrace()
                throw IOException("Failed query to: $lat/$lon")
            }
        }
    }

    /**
     * Contract for a time-zone source: lat and lon arrive as already formatted strings, and
     * failure is signalled by throwing.
     */
    abstract class TimeZoneProvider {
        @Throws(IOException::class)
        abstract fun requestTimeZone(context: Context, lat: String, lon: String): TimeZone
    }
}
