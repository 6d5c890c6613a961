/*
 * Downloads current, daily and hourly weather from OpenWeatherMap and turns them into one
 * WeatherResponse. fetchWeather runs the three downloads through fetchWeatherJson, which tries API
 * keys from a RemoteConfigSource that is reset once and then shared by all three calls, so a key
 * change made during one download carries into the next. The companion's parse extensions map each
 * JSON document into model objects, and weatherCodeFor translates the numeric condition ids.
 * Hourly rain is then added onto the matching daily entries, and JSON parse errors surface as
 * WeatherException.
 */
package org.lansaza.lib.weather

import android.content.Context
import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.json.JSONException
import org.json.JSONObject
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.toPercent
import org.lansaza.lib.remoteconfig.RemoteConfigSource
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import java.io.IOException
import java.util.Locale

/**
 * Weather provider which uses open weather map services
 */
class WeatherProviderOWM : WeatherProvider {

    /**
     * Fails with WeatherException if any of the three downloads yields nothing or any document
     * fails to parse, so partial data is never returned.
     */
    @Throws(WeatherException::class)
    override fun fetchWeather(context: Context, apiKeysProvider: RemoteConfigValues, request: WeatherRequest): WeatherResponse {
        val source = apiKeysProvider.dataAltOneConfig
        // Reset happens once per fetch, before any download and never between them.
        source.reset()

        // 1st stage download
        val currentWeatherJson = fetchWeatherJson(context, URL_WEATHER.formatUrl(request), source)
        // Downloads run one after another in a fixed order: current, then daily, then hourly, all
        // starting from whatever key the previous call left selected.
        val dailyWeatherJson = fetchWeatherJson(context, URL_FORECAST.formatUrl(request), source)
        val hourlyWeatherJson = fetchWeatherJson(context, URL_HOURLY.formatUrl(request), source)

        // A null means fetchWeatherJson ran out of keys or hit an error; one failed endpoint fails
        // the whole fetch.
        if (currentWeatherJson == null || dailyWeatherJson == null || hourlyWeatherJson == null) {
            throw WeatherException("Unable to download weather data")
        }

        // Then parsing
        val stationId = currentWeatherJson.optString("name", "")
        // Parsing starts only after all three downloads succeeded.
        val current = currentWeatherJson.parseCurrent()
        val forecast = dailyWeatherJson.parseDailyForecasts()
        val hourlyForecasts = hourlyWeatherJson.parseHourlyForecasts()

        // Taking now in UTC makes the day count compare UTC calendar dates, matching the UTC
        // validFrom of each hourly entry.
        val now = DateTime(DateTimeZone.UTC)
        hourlyForecasts.forEach {
            // Days.daysBetween on the UTC dates counts calendar days. With now at 10:00 UTC, an
            // entry at 09:00 or 10:00 the next day gives 1.
            val daysBetween = Days.daysBetween(now.toLocalDate(), DateTime(it.validFrom, DateTimeZone.UTC).toLocalDate()).days
            // The code treats forecast[i] as the day i days after today's UTC date; index 0
            // (today) is skipped and entries past the daily array are dropped. With 14 daily
            // entries, days 1 through 13 are accepted.
            if (daysBetween in 1 until forecast.size) {
                val daily = forecast[daysBetween]
                // This changes the daily object in place, adding to the rain value the daily
                // endpoint already gave: daily 2.0 plus hourly 0.5 and 1.0 on that date gives 3.5.
                daily.rain += it.rain
            }
        }

        // Success is always true here because every failure path above throws before reaching this
        // point.
        return WeatherResponse.Builder(current)
            .withStationId(stationId)
            .withForecast(forecast)
            .withHourlyForecast(hourlyForecasts)
            .withSuccess(true)
            // Valid for 15 minutes
            .withValidUntil(System.currentTimeMillis() + 900000)
            .build()
    }

    /**
     * Download and parse a specific OpenWeatherMap url to a JSON object, using different api keys
     * if something goes wrong
     */
    private fun fetchWeatherJson(context: Context, url: String, source: RemoteConfigSource): JSONObject? {
        // Counts attempts only to label the logged URL as K00, K01 and so on; it never selects a
        // key.
        var index = 0
        var selectedApiKey = source.getCurrentValue()
        // The loop ends when a key returns valid JSON, when advance returns null, or when any
        // IOException or JSONException sets the key to null, so after such an error no further key
        // is tried.
        while (selectedApiKey != null) {
            // One analytics event is built per attempt and sent with opt-in true on success and
            // false on every failure path.
            val event = AnalyticsEventBuilder(context, "provider_update")
                .setItemId("OpenWeatherMap")
                .setGroupId(source.groupId)
                .setApiKey(selectedApiKey, source.groupId)
            try {
                // The URL templates already contain a query string, so the key is appended as
                // another parameter with an ampersand.
                val response = KustomHttp.createForUrl(
                        context,
                        String.format("%s&APPID=%s", url, selectedApiKey)
                ) {
                    // Log the url with a key index instead of the real api key
                    it.logUri = String.format(Locale.US, "%s&APPID=K%02d", url, index++)
                    it.minFreshMinutes = 5
                    it.maxAgeMinutes = 5
                }.execute() ?: throw IOException("Invalid response from service")
                // use closes the response on every path, including the early return of the parsed
                // JSON.
                response.use {
                    response.body?.use { body ->
                        if (response.code == 401 || response.code == 429) {
                            event.setOptIn(false).send()
                            // Only 401 and 429 move to another key; the flag tells advance whether
                            // the reason was 401 or 429, and a null result ends the loop.
                            selectedApiKey = source.advance(response.code == 401)
                        } else {
                            // Any other non-success HTTP code throws, is caught below and ends the
                            // attempts for this URL.
                            if (!response.isSuccessful) {
                                throw IOException("Invalid response: " + response.code)
                            }
                            val json = JSONObject(body.string())
                            // The body carries its own status in "cod"; a missing value reads as 0
                            // and is rejected, so an HTTP 200 body with cod 404 still throws.
                            val responseCode = json.optInt("cod", 0)
                            if (responseCode != 200) {
                                throw IOException("Good HTTP response, invalid OWM code: $responseCode")
                            }
                            event.setOptIn(true).send()
                            return json
                        }
                    }
                }
            } catch (e: IOException) {
                // Network and HTTP errors stop the loop and make this call return null.
                AppLog.w(TAG, "Failed to parse weather", e)
                event.setOptIn(false).send()
                selectedApiKey = null
            } catch (e: JSONException) {
                // A body that is not valid JSON is handled like a network error: no other key is
                // tried.
                AppLog.w(TAG, "Failed to parse weather", e)
                event.setOptIn(false).send()
                selectedApiKey = null
            }
        }
        // Reached only once no key is left to try.
        return null
    }

    /**
     * Format a url with OWM needed params
     */
    private fun String.formatUrl(request: WeatherRequest): String {
        // Fills the three %s placeholders of each template in order: latitude, longitude,
        // language.
        return String.format(Locale.US, this, request.latitude, request.longitude, request.language)
    }

    companion object {
        private val TAG: String = AppLog.tagFor(WeatherProviderOWM::class.java)

        private const val BASE_URL = "https://api.openweathermap.org/data/2.5"
        private const val URL_WEATHER = "$BASE_URL/weather/?mode=json&lat=%s&lon=%s&units=metric&lang=%s"
        /**
         * cnt=14 asks for 14 daily entries, which caps the days that can receive hourly rain in
         * fetchWeather.
         */
        private const val URL_FORECAST = "$BASE_URL/forecast/daily?mode=json&lat=%s&lon=%s&units=metric&lang=%s&cnt=14"
        private const val URL_HOURLY = "$BASE_URL/forecast?mode=json&lat=%s&lon=%s&units=metric&lang=%s"

        /**
         * Parse weather info for the current conditions
         */
        @Throws(WeatherException::class)
        private fun JSONObject.parseCurrent(): WeatherInstant {
            try {
                // Only the first condition object is used; a missing or empty "weather" array
                // throws and becomes a WeatherException.
                val descriptionOWM = getJSONArray("weather").getJSONObject(0)
                val main = getJSONObject("main")
                // Wind is optional; when absent, direction and speed both become 0.
                val wind = optJSONObject("wind")

                // A missing "description" key throws, while an empty one falls back to "main".
                var description = descriptionOWM.getString("description")
                // If StringUtils.isEmpty holds for the description, the "main" field is used instead.
                if (StringUtils.isEmpty(description)) {
                    description = descriptionOWM.getString("main")
                }
                // Clouds default to -1 when missing, which keeps "no data" apart from 0 percent
                // cover; optDouble returns NaN for a missing feels_like, which is turned into
                // null.
                return WeatherInstant(
                    description,
                    wind?.optInt("deg", 0) ?: 0,
                    wind?.optDouble("speed", 0.0)?.toFloat() ?: 0f,
                    main.optInt("pressure").toFloat(),
                    main.optInt("humidity"),
                    weatherCodeFor(descriptionOWM.optInt("id", 0)),
                    main.getDouble("temp").toFloat(),
                    optJSONObject("clouds")?.optInt("all", -1) ?: -1,
                    0,
                    main.optDouble("feels_like").takeIf { !it.isNaN() }?.toFloat()
                )
            } catch (e: JSONException) {
                // Wrapping keeps the declared WeatherException the only failure type of the parse
                // functions.
                throw WeatherException(e)
            }
        }

        /**
         * Parse weather info for the full day daily forecast
         */
        @Throws(WeatherException::class)
        private fun JSONObject.parseDailyForecasts(): Array<WeatherDailyForecast> {
            val forecasts = ArrayList<WeatherDailyForecast>()
            try {
                val listJSON = getJSONArray("list")
                val count = listJSON.length()
                for (i in 0 until count) {
                    val forecastJSON = listJSON.getJSONObject(i)
                    val descriptionOWM = forecastJSON.getJSONArray("weather").getJSONObject(0)
                    // The required "temp" object supplies the daily max and min; without it the
                    // whole daily parse fails.
                    val tempOWM = forecastJSON.getJSONObject("temp")

                    var description = descriptionOWM.getString("description")
                    if (StringUtils.isEmpty(description)) {
                        description = descriptionOWM.getString("main")
                    }

                    // In daily entries, wind, pressure, humidity, clouds and rain are top-level
                    // fields, unlike the nested objects of current and hourly data; rain here is
                    // later increased by fetchWeather.
                    forecasts.add(WeatherDailyForecast(
                        description,
                        forecastJSON.optInt("deg", 0),
                        forecastJSON.optDouble("speed", 0.0).toFloat(),
                        forecastJSON.optInt("pressure").toFloat(),
                        forecastJSON.optInt("humidity"),
                        weatherCodeFor(descriptionOWM.optInt("id", 0)),
                        tempOWM.getDouble("max").toFloat(),
                        tempOWM.getDouble("min").toFloat(),
                        forecastJSON.optDouble("pop", 0.0).toFloat().toPercent(),
                        forecastJSON.optDouble("rain", 0.0).toFloat(),
                        forecastJSON.optInt("clouds", -1),
                        0
                    ))
                }
            } catch (e: JSONException) {
                throw WeatherException(e)
            }
            // One bad entry fails the whole parse, so the result has either all entries or none.
            return forecasts.toTypedArray()
        }

        /**
         * Parse weather info for the full day hourly forecasts (3hr steps)
         */
        @Throws(WeatherException::class)
        private fun JSONObject.parseHourlyForecasts(): Array<WeatherHourlyForecast> {
            val hourly = ArrayList<WeatherHourlyForecast>()
            try {
                val listJSON = getJSONArray("list")
                val count = listJSON.length()
                for (i in 0 until count) {
                    val forecastJSON = listJSON.getJSONObject(i)
                    val descriptionOWM = forecastJSON.getJSONArray("weather").getJSONObject(0)
                    val rainOWM = forecastJSON.optJSONObject("rain")
                    val main = forecastJSON.getJSONObject("main")
                    val wind = forecastJSON.optJSONObject("wind")

                    // dt is in seconds and is converted to milliseconds for DateTime.
                    val dtMillis = forecastJSON.getLong("dt") * 1000L

                    var description = descriptionOWM.getString("description")
                    if (StringUtils.isEmpty(description)) {
                        description = descriptionOWM.getString("main")
                    }
                    // validFrom and validTo are cut to the start of the hour, three hours apart:
                    // an entry at 12:30:00 UTC gives 12:00 to 15:00. Rain comes from "rain"."3h"
                    // and is 0 when absent.
                    hourly.add(WeatherHourlyForecast(
                        description,
                        wind?.optInt("deg", 0) ?: 0,
                        wind?.optDouble("speed", 0.0)?.toFloat() ?: 0f,
                        main.optInt("pressure").toFloat(),
                        main.optInt("humidity"),
                        weatherCodeFor(descriptionOWM.optInt("id", 0)),
                        main.getDouble("temp").toFloat(),
                        DateTime(dtMillis, DateTimeZone.UTC)
                            .withMinuteOfHour(0)
                            .withSecondOfMinute(0)
                            .millis,
                        DateTime(dtMillis, DateTimeZone.UTC)
                            .plusHours(3)
                            .withMinuteOfHour(0)
                            .withSecondOfMinute(0)
                            .millis,
                        forecastJSON.optDouble("pop", 0.0).toFloat().toPercent(),
                        rainOWM?.optDouble("3h", 0.0)?.toFloat() ?: 0f,
                        forecastJSON.optJSONObject("clouds")?.optInt("all", -1) ?: -1,
                        0,
                        main.optDouble("feels_like").takeIf { !it.isNaN() }?.toFloat()
                    ))
                }
            } catch (e: JSONException) {
                throw WeatherException(e)
            }
            return hourly.toTypedArray()
        }

        /**
         * Convert a OpenWeatherMap code to a [WeatherCode]
         */
        private fun weatherCodeFor(code: Int): WeatherCode {
            // Any id not listed, including the 0 used when "id" is missing, maps to NOT_AVAILABLE.
            return when (code) {
                200, 201, 202, 210, 211, 221, 230, 231, 232 -> WeatherCode.THUNDERSTORMS
                212 -> WeatherCode.SEVERE_THUNDERSTORMS
                300, 301, 302, 310, 311, 312, 313, 315 -> WeatherCode.DRIZZLE
                314 -> WeatherCode.FREEZING_DRIZZLE
                500, 501, 520 -> WeatherCode.SHOWERS
                502, 503, 504, 521, 522 -> WeatherCode.HEAVY_SHOWERS
                511 -> WeatherCode.FREEZING_RAIN
                531 -> WeatherCode.SCATTERED_SHOWERS
                600, 601, 620 -> WeatherCode.SNOW
                602, 622 -> WeatherCode.HEAVY_SNOW
                611 -> WeatherCode.SLEET
                615, 616 -> WeatherCode.MIXED_RAIN_SNOW
                621 -> WeatherCode.SNOW_SHOWERS
                701, 741 -> WeatherCode.FOGGY
                711 -> WeatherCode.HAZE
                721 -> WeatherCode.SMOKY
                761 -> WeatherCode.DUST
                800 -> WeatherCode.CLEAR
                801 -> WeatherCode.PARTLY_CLOUDY
                802 -> WeatherCode.MOSTLY_CLOUDY
                803, 804 -> WeatherCode.CLOUDY
                900 -> WeatherCode.TORNADO
                901 -> WeatherCode.TROPICAL_STORM
                902 -> WeatherCode.HURRICANE
                903 -> WeatherCode.CLEAR
                905 -> WeatherCode.WINDY
                906 -> WeatherCode.HAIL
                else -> WeatherCode.NOT_AVAILABLE
            }
        }
    }
}
