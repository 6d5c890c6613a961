/*
 * AqProviderWaqi fetches air quality from the WAQI geo feed and turns the JSON into AqData. fetch
 * builds the URL from the request coordinates, and fetchFeed tries API keys from a
 * RemoteConfigSource in turn until one returns a usable response. A successful response fills the
 * station, attribution, collection time and pollutant values. If every key fails, the result has
 * success false, so isValid returns false on it.
 */
package org.lansaza.lib.aqi

import android.content.Context
import com.google.gson.JsonObject
import org.lansaza.http.KustomHttp
import org.lansaza.lib.remoteconfig.RemoteConfigSource
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import java.util.Locale

/**
 * WAQI provider
 */
object AqProviderWaqi : AqProvider {

    private const val WAQI_URI = "https://api.waqi.info/feed/geo:%s;%s"

    /**
     * Starts again from the first key on each call. A response is accepted only if status is "ok"
     * and a data object exists; otherwise advance(false) gives the next key. The loop ends with
     * null once advance returns null. The logged URI carries the groupId in place of the token.
     */
    private fun fetchFeed(context: Context, apiKey: RemoteConfigSource, url: String, language: String = "en"): JsonObject? {
        apiKey.reset()
        var config = apiKey.currentValue
        while(config != null) {
            val data = KustomHttp.createForUrl(context, "$url/?token=$config") {
                it.logUri = "$url/?token=${apiKey.groupId}"
                it.acceptLanguage = language
                it.minFreshMinutes = 1
                it.maxAgeMinutes = 1
            }.parseJsonObject()
            if (data?.get("status")?.asString == "ok" && data.has("data")) {
                return data.getAsJsonObject("data")
            }
            config = apiKey.advance(false)
        }
        return null
    }

    override fun fetch(context: Context, apiKeysProvider: RemoteConfigValues, request: AqUpdateRequest): AqData {
        // The coordinates fill the two %s slots, so 48.85 and 2.35 give geo:48.85;2.35.
        val url = String.format(Locale.US, WAQI_URI, request.latitude, request.longitude)
        val data = fetchFeed(context, apiKeysProvider.dataAltFiveConfig, url, request.lang)

        if (data != null) {
            val forecast = data.getAsJsonObject("iaqi")
            return AqData(
                latitude = request.latitude,
                longitude = request.longitude,
                source = AqSource.WAQI,
                language = request.lang,
                stationId = data.getAsJsonObject("city")?.get("name")?.asString ?: "",
                providerId = data.getAsJsonArray("attributions")?.size()
                    .let { data.getAsJsonArray("attributions")?.get(0)?.asJsonObject?.get("name")?.asString ?: "" },
                collectedTime = data.getAsJsonObject("time")?.get("v")?.asLong?.times(1000) ?: System.currentTimeMillis(),
                current = AqInstant(
                    index = data.get("aqi")?.asInt ?: 0,
                    no2 = (forecast?.getAsJsonObject("no2")?.get("v")?.asFloat ?: 0f),
                    pm10 = (forecast?.getAsJsonObject("pm10")?.get("v")?.asFloat ?: 0f),
                    pm25 = (forecast?.getAsJsonObject("pm25")?.get("v")?.asFloat ?: 0f),
                )
            )
        }

        // The language is left at its default here. For a non-English request, needsUpdate
        // therefore sees a language change on this entry.
        return AqData(
            latitude = request.latitude,
            longitude = request.longitude,
            source = AqSource.WAQI,
            success = false,
            errorMessage = "Invalid data from provider"
        )
    }

}
