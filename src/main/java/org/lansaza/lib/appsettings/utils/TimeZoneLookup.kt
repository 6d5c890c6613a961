package org.lansaza.lib.appsettings.utils

import android.content.Context
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfigSource
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.serialization.fromJsonOrNull

/**
 * Provides methods to get the proper [TimeZone] from a set of coordinates
 */
object TimeZoneLookup {

    const val TIMEZONE_DB_URL = "https://api.timezonedb.com/v2.1/get-time-zone?key=%s&format=json&by=position&lat=%s&lng=%s&fields=zoneName"
    const val GOOGLE_URL = "https://maps.googleapis.com/maps/api/timezone/json?location=%s,%s&timestamp=%s"

    val timeZoneDbProvider: TimeZoneProvider by lazy {
        TimeZoneDbProvider()
    }

    val googleProvider: TimeZoneProvider by lazy {
        GoogleTimeZoneProvider()
    }

    /**
     * Resolve the TimeZone for the given coordinates, trying each provider in order
     *
     * @param context Context
     * @param apiKeysProvider Api Keys provider
     * @param lat Latitude
     * @param lon Longitude
     * @param providers List of TimeZone Providers for the query
     * @return The timezone corresponding to the coordinates, or the default one if no provider succeeds
     * @throws IllegalArgumentException if the network is not available
     */
    fun resolve(
        context: Context,
        apiKeysProvider: RemoteConfigValues,
        lat: Double,
        lon: Double,
        providers: List<TimeZoneProvider> = listOf(timeZoneDbProvider, googleProvider)
    ): TimeZone {
        if (context.isNetworkAvailable()) {
            // Locale.US keeps the decimal separator a dot whatever the device locale, so the URL
            // stays valid; two decimals turn 45.4642 into "45.46".
            val latS = String.format(Locale.US, "%.2f", lat)
            val lonS = String.format(Locale.US, "%.2f", lon)

            // The first provider that returns wins. Any exception is logged and the next provider
            // is tried, so the order of the list is the order of preference.
            providers.forEach {
                try {
                    // forEach is inline, so this return leaves resolve itself, not just the
                    // lambda.
                    return it.resolve(context, apiKeysProvider, latS, lonS)
                } catch (e: Exception) {
                    AppLog.w(logTag(), "Unable to get TZ info from $it")
                }
            }
        } else {
            // With no network this throws instead of falling back to the default zone.
            throw IllegalArgumentException("Network not available")
        }
        // Reached only when every provider threw, or the list is empty.
        return TimeZone.getDefault()
    }

    /**
     * Defines a TimeZoneProvider to get TimeZone infos
     */
    abstract class TimeZoneProvider {
        /**
         * Resolve the timezone for the given coordinates
         *
         * @param context Context to be used
         * @param apiKeysProvider Api Keys provider
         * @param lat Latitude
         * @param lon Longitude
         * @return the relative TimeZone
         * @throws Exception in case of network error or invalid response
         */
        abstract fun resolve(
            context: Context,
            apiKeysProvider: RemoteConfigValues,
            lat: String,
            lon: String
        ): TimeZone
    }

    /**
     * Uses the TimeZoneDB service to get the timezone
     */
    class TimeZoneDbProvider : TimeZoneProvider() {

        override fun resolve(
            context: Context,
            apiKeysProvider: RemoteConfigValues,
            lat: String,
            lon: String
        ): TimeZone {
            val timeZoneDbKeysConfig = apiKeysProvider.timezoneSearchConfig
            if (timeZoneDbKeysConfig.currentValue == null) throw IllegalStateException("No TimeZoneDB keys available")
            val url = String.format(TIMEZONE_DB_URL, timeZoneDbKeysConfig.currentValue, lat, lon)
            // Same URL with the key group id in place of the key, so the logged request does not
            // show the key itself.
            val logUrl = String.format(TIMEZONE_DB_URL, timeZoneDbKeysConfig.groupId, lat, lon)
            val json = KustomHttp.createForUrl(context, url) {
                it.logUri = logUrl
                it.useDefaultUserAgent = false
                // One day
                it.minFreshMinutes = 1440
            }.parseJsonObject()

            // A null parse result skips this block and ends in the IllegalStateException below.
            json?.let {
                // Any status other than "OK", or a missing zoneName, throws so the caller moves on
                // to the next provider.
                if (it.has("status") && it["status"].asString == "OK" && it.has("zoneName")) {
                    val timeZoneId = it["zoneName"].asString
                    logTag()
                    // TimeZone.getTimeZone falls back to GMT for an ID it cannot parse.
                    return TimeZone.getTimeZone(timeZoneId)
                } else {
                    throw IllegalArgumentException("Invalid response from server: $it")
                }
            }
            throw IllegalStateException("No results found on TimeZoneDB")
        }
    }

    /**
     * Uses the Google Maps service to get the timezone
     */
    class GoogleTimeZoneProvider : TimeZoneProvider() {
        private fun queryGoogleApi(context: Context, googleMapKeyConfig: RemoteConfigSource, baseUrl: String, locale: Locale, maxAttempts: Int = 2): JsonObject? {
            // Each OVER_QUERY_LIMIT answer advances to another key and retries. With the default
            // of 2, if both attempts hit the quota, the IOException below is thrown.
            for (i in 0 until maxAttempts) {
                // A missing key returns null, which resolve turns into an IOException.
                if (googleMapKeyConfig.currentValue == null) return null
                val url = "$baseUrl&key=${googleMapKeyConfig.currentValue}"
                val response = KustomHttp.createForUrl(context, url) {
                    it.logUri = "$baseUrl&key=${googleMapKeyConfig.groupId}"
                    it.acceptLanguage = locale.language
                    it.useDefaultUserAgent = false
                    // One day
                    it.minFreshMinutes = 1440
                }.execute()

                val content = response?.body?.string()
                if (content != null && content.contains("OVER_QUERY_LIMIT")) {
                    // Quota exceeded for this key, try again
                    googleMapKeyConfig.advance(false)
                    continue
                }
                if (content.isNullOrEmpty()) throw IOException("Invalid response")

                // Null if the body is not a valid JSON object.
                return content.fromJsonOrNull(JsonObject::class.java)
            }
            throw IOException("Failed query to: $baseUrl")
        }

        override fun resolve(context: Context, apiKeysProvider: RemoteConfigValues, lat: String, lon: String): TimeZone {
            val googleMapKeyConfig = apiKeysProvider.googleMapsKeyConfig
            try {
                // The timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
                val baseUrl = String.format(Locale.US, GOOGLE_URL, lat, lon, System.currentTimeMillis() / 1000)

                val timeZoneId = queryGoogleApi(context, googleMapKeyConfig, baseUrl, Locale.US)
                    ?.get("timeZoneId")
                    ?.asString

                timeZoneId?.let {
                    logTag()
                    return TimeZone.getTimeZone(timeZoneId)
                }
                throw IOException("Failed query to: $lat/$lon")

            } catch (t: Exception) {
                logTag()
                t.printStackTrace()
                // Every failure, including the one thrown just above, is rethrown as IOException.
                throw IOException("Failed query to: $lat/$lon")
            }
        }
    }
}
