/*
 * Fetches current conditions for a latitude and longitude through three chained HTTP requests. A
 * points lookup supplies the grid identity and two further URLs, then the forecast and the grid
 * data are downloaded from those URLs. parseGridData regroups the grid data by time interval.
 * parseCurrentInstant builds a WeatherInstant from the first forecast period plus humidity taken
 * from that regrouped map. An analytics event is sent with opt-in true on success and false when
 * anything after the points lookup fails.
 */
package org.lansaza.lib.weather

import android.content.Context

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.Interval
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.compassDirectionToDegrees
import org.lansaza.lib.extensions.fahrenheitToCelsius
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.mphToMetersPerSecond
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.serialization.getJsonProperty
import org.lansaza.lib.serialization.getObjectProperty

/**
 * Holds no instance state, so each fetchWeather call is independent of earlier ones.
 */
class WeatherProviderWeatherGov : WeatherProvider {

    /**
     * Returns the element stored under key in the first interval of data that contains the current
     * time shifted by hourOffset and holds that key.
     */
    private fun getForecastValue(
        data: HashMap<Interval, JsonObject>,
        key: String,
        @Suppress("SameParameterValue") hourOffset: Int
    ): JsonElement? {
        val instant = DateTime()
            .withFieldAdded(DurationFieldType.f(), hourOffset)
        // The order of a HashMap is not defined, so the first interval containing the time and
        // holding the key is used. With no match, for example empty or stale grid data, the
        // result is null.
        val validInterval = data.keys.firstOrNull {
            instant in it && data[it]?.getJsonProperty(key) != null
        } ?: return null
        // The predicate above already proved the entry exists; this elvis only satisfies the
        // nullable map lookup.
        val obj = data[validInterval] ?: return null
        return obj.getJsonProperty(key)
    }

    /**
     * Only the first forecast period is read; humidity falls back to 0 when no grid interval
     * covers the current time.
     */
    private fun parseCurrentInstant(
        forecastData: JsonObject,
        gridData: HashMap<Interval, JsonObject>
    ): WeatherInstant {
        val properties = forecastData.getAsJsonObject("properties")
        val periods = properties.getAsJsonArray("periods")
        // An empty periods array makes first() throw, which fetchWeather turns into a
        // WeatherException.
        val firstPeriod = periods.first().asJsonObject

        val instant = WeatherInstant()

        instant.setCode(mapIconToCode(firstPeriod.get("icon").asString))

        instant.setCondition(firstPeriod.get("shortForecast").asString)

        instant.setTemperature(firstPeriod.get("temperature").m().fahrenheitToCelsius())

        // The compass text of the period is converted by compassDirectionToDegrees.
        instant.setWindDeg(firstPeriod.get("windDirection").asString.compassDirectionToDegrees())

        instant.setWindSpeed(parseWindSpeed(firstPeriod.get("windSpeed").asString))

        instant.setHumidity(
            getForecastValue(gridData, "relativeHumidity", 0)?.asInt ?: 0)

        return instant
    }

    /**
     * Inverts the grid layout, where each property holds a "values" array of validTime and value
     * pairs, into one JsonObject per interval. For example, relativeHumidity and temperature
     * entries that share the same validTime end up as both keys of a single object. Grouping
     * relies on Joda Interval equality, which compares start, end and chronology, so overlapping
     * but unequal intervals stay separate. Without "properties" the map is empty.
     */
    private fun parseGridData(gridData: JsonObject): HashMap<Interval, JsonObject> {
        val dataMap = HashMap<Interval, JsonObject>()
        val properties = gridData.getObjectProperty("properties") ?: return dataMap
        val times = properties.entrySet()
            .filter { it.value is JsonObject && (it.value as JsonObject).has("values") }

        times.forEach { entry ->
            val key = entry.key
            val values = entry.value.asJsonObject.get("values").asJsonArray
            values.map { it.asJsonObject }
                .filter { it.has("validTime") }
                .forEach { value ->
                    val validTime = Interval.Q(value.get("validTime").asString)
                    // Gson's add replaces an existing member, so a repeated key within one
                    // interval keeps the last value.
                    val option = dataMap.getOrPut(validTime) { JsonObject() }
                    option.add(key, value.get("value"))
                }
        }
        return dataMap
    }

    /**
     * The points request must come first because it supplies the forecast and grid URLs. A null
     * points body or one without "properties" ends in IllegalArgumentException. Any later failure,
     * such as a missing field, a null body hitting !!, or a parse error, is caught and rethrown as
     * WeatherException.
     */
    @Throws(WeatherException::class)
    override fun fetchWeather(
        context: Context,
        apiKeysProvider: RemoteConfigValues,
        request: WeatherRequest
    ): WeatherResponse {
        val analytics = AnalyticsEventBuilder(context, "provider_update")
            .setGroupId("app")
            .setItemId("WeatherGov")
            .setLocation(request.latitude, request.longitude)

        val httpFactory = KustomHttp.FACTORY
        val pointResponse =
            httpFactory.create(context, WGOV_URI_POINTS.format(Locale.US, request.latitude, request.longitude))
                .parseJsonObject() ?: throw IllegalArgumentException(WeatherException("Weather location not found, Weather.GOV supports U.S. only").toString())
        if (pointResponse.has("properties")) {
            try {
                val pointProps = pointResponse.getAsJsonObject("properties")
                // For example, gridId "ABC" with gridX 12 and gridY 34 gives "ABC/12,34".
                val stationId = "${pointProps.get("gridId").asString}/${pointProps.get("gridX").asInt},${pointProps.get("gridY").asInt}"
                val forecastUri = pointProps.get("forecast").asString
                val gridDataUri = pointProps.get("forecastGridData").asString

                @Suppress("BlockingMethodInNonBlockingContext")
                val forecastData = httpFactory.create(context, forecastUri)
                    .parseJsonObject()!!

                @Suppress("BlockingMethodInNonBlockingContext")
                val gridData = httpFactory.create(context, gridDataUri)
                    .parseJsonObject()!!
                val currentInstant = parseCurrentInstant(forecastData, parseGridData(gridData))
                // Success is reported before the response is built.
                analytics.setOptIn(true).send()
                return WeatherResponse.Builder(currentInstant)
                    .withStationId(stationId)
                    .build()
            } catch (e: Exception) {
                analytics.setOptIn(false).send()
                throw WeatherException("Unable to download weather data: ${e.getLocalizedMessage()}")
            }
        }
        // Reached only when the points response has no "properties" object.
        val e = WeatherException("Weather location not found, Weather.GOV supports U.S. only")
        throw IllegalArgumentException(e.toString())
    }

    /**
     * Keeps the text after the last slash up to the first comma or question mark. For example,
     * ".../day/tsra_hi,40?size=medium" becomes "tsra_hi", which maps to THUNDERSTORMS. An icon
     * without a slash is left unchanged, and any unlisted name gives NOT_AVAILABLE.
     */
    private fun mapIconToCode(icon: String): WeatherCode {
        // Icon name is the last path segment of the URL, without the query string
        val type = icon.replace(".*/([^?,]*).*".toRegex(), "$1")
        return when (type) {
            "skc" -> WeatherCode.FAIR
            "hot" -> WeatherCode.FAIR
            "cold" -> WeatherCode.FAIR
            "few" -> WeatherCode.PARTLY_CLOUDY
            "sct" -> WeatherCode.PARTLY_CLOUDY
            "bkn" -> WeatherCode.MOSTLY_CLOUDY
            "ovc" -> WeatherCode.CLOUDY
            "haze" -> WeatherCode.HAZE
            "fog" -> WeatherCode.FOGGY
            "smoke" -> WeatherCode.SMOKY
            "dust" -> WeatherCode.DUST
            "tsra_sct", "tsra_hi", "tsra" -> WeatherCode.THUNDERSTORMS
            "tropical_storm" -> WeatherCode.TROPICAL_STORM
            "hurricane" -> WeatherCode.HURRICANE
            "tornado" -> WeatherCode.TORNADO
            "blizzard" -> WeatherCode.HEAVY_SNOW
            "snow" -> WeatherCode.SNOW
            "sleet" -> WeatherCode.SLEET
            "fzra" -> WeatherCode.FREEZING_DRIZZLE
            "rain_fzra" -> WeatherCode.FREEZING_RAIN
            "snow_fzra" -> WeatherCode.SNOW_FLURRIES
            "rain_sleet" -> WeatherCode.SLEET
            "snow_sleet" -> WeatherCode.MIXED_SNOW_SLEET
            "rain_snow" -> WeatherCode.MIXED_RAIN_SNOW
            "rain" -> WeatherCode.DRIZZLE
            "rain_showers" -> WeatherCode.SHOWERS
            "rain_showers_hi" -> WeatherCode.HEAVY_SHOWERS
            "wind_skc" -> WeatherCode.WINDY
            "wind_bkn" -> WeatherCode.MOSTLY_CLOUDY
            "wind_ovc" -> WeatherCode.CLOUDY
            "wind_few" -> WeatherCode.PARTLY_CLOUDY
            "wind_sct" -> WeatherCode.PARTLY_CLOUDY
            else -> WeatherCode.NOT_AVAILABLE
        }
    }

    /**
     * Reads only the first space-separated token, so "10 mph" yields 10 converted by
     * mphToMetersPerSecond, and a range such as "5 to 10 mph" uses only 5. A non-numeric token is
     * logged and gives 0f.
     */
    private fun parseWindSpeed(speed: String): Float {
        return try {
            val parts = speed.split(" ")
            parts.first().toDouble().mphToMetersPerSecond().toFloat()
        } catch (e: Exception) {
            AppLog.w(logTag, "Cannot parse wind speed: $speed")
            0f
        }
    }

    companion object {
        /**
         * Filled with latitude and then longitude.
         */
        private const val WGOV_URI_POINTS = "https://api.weather.gov/points/%s,%s"
    }
}
