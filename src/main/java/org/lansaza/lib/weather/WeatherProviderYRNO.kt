/*
 * Downloads a location forecast as XML from URL_WEATHER, turns it into a WeatherResponse, and
 * sends an analytics event that records whether the update worked. fetchWeather downloads the
 * body. parseXml merges the XML time elements into YRNOHourlyEntry objects, keyed by their end
 * time, and sorts them by date. buildWeatherResponse then walks those entries in date order. The
 * first entry that has a temperature and a usable symbol becomes the current conditions; each
 * later usable one becomes an hourly forecast and is also folded into a daily forecast for its
 * calendar day.
 */
package org.lansaza.lib.weather

import android.content.Context
import org.apache.commons.io.IOUtils
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.lansaza.api.weather.model.WeatherCode.*
import org.lansaza.api.weather.model.WeatherCondition
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.http.KustomHttp
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.utils.MathUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no fields: all parsing and aggregation live in the companion and work only on values
 * passed to them.
 */
class WeatherProviderYRNO : WeatherProvider {

    @Throws(WeatherException::class)
    override fun fetchWeather(
        context: Context,
        apiKeysProvider: RemoteConfigValues,
        request: WeatherRequest
    ): WeatherResponse {
        // The event is built before the download so that every exit below, success or failure, can
        // send it with the matching opt-in flag.
        val providerEvent = AnalyticsEventBuilder(context, "provider_update")
            .setGroupId("nokey")
            .setItemId("YRNO")
            .setLocation(request.latitude, request.longitude)
        // Latitude and longitude are formatted with Locale.US, so the decimal separator stays a
        // dot whatever the device locale; a comma would break the query string.
        val data = KustomHttp.createForUrl(
            context, String.format(Locale.US, URL_WEATHER, request.latitude, request.longitude)
        ) {
            it.noCache = true
            it.useDefaultUserAgent = true
            it.addHeader("sitename", "https://widgets.example")
        }.fetchBody()
        // A null body and an empty body are both treated as a failed download, and no parsing is
        // attempted.
        if (data.isNullOrEmpty()) {
            providerEvent.setOptIn(false).send()
            throw WeatherException("Unable to download weather data")
        } else {
            try {
                val response = buildWeatherResponse(context, parseXml(data))
                providerEvent.setOptIn(true).send()
                return response
            } catch (e: Exception) {
                providerEvent.setOptIn(false).send()
                throw WeatherException(e)
            }
        }
    }

    companion object {

        /**
         * The two %s placeholders take latitude, then longitude, in the order fetchWeather passes
         * them.
         */
        private const val URL_WEATHER = "https://api.met.no/weatherapi/locationforecast/2.0/classic?lat=%s&lon=%s"

        // Maps a YR.no symbol number to a weather code
        private fun mapWeatherCode(yrnoCode: Int) = when (yrnoCode) {
            // Several symbol numbers share one code. Numbers that are not listed, such as 35 to 39
            // or anything above 50, fall through to NOT_AVAILABLE.
            1 -> CLEAR
            2 -> PARTLY_CLOUDY
            3 -> PARTLY_CLOUDY
            4 -> CLOUDY
            5 -> SCATTERED_SHOWERS
            6 -> ISOLATED_THUNDERSTORMS
            7 -> SLEET
            8 -> SCATTERED_SNOW_SHOWERS
            9 -> DRIZZLE
            10 -> SHOWERS
            11 -> THUNDERSHOWERS
            12 -> SLEET
            13 -> SNOW
            14 -> SNOW
            15 -> FOGGY
            16 -> CLEAR
            17 -> PARTLY_CLOUDY
            18 -> SCATTERED_SHOWERS
            19 -> SCATTERED_SNOW_SHOWERS
            20 -> MIXED_RAIN_SLEET
            21 -> SCATTERED_SNOW_SHOWERS
            22 -> ISOLATED_THUNDERSHOWERS
            23 -> MIXED_RAIN_SLEET
            24 -> DRIZZLE
            25 -> ISOLATED_THUNDERSHOWERS
            26 -> ISOLATED_THUNDERSTORMS
            27 -> MIXED_RAIN_SLEET
            28 -> SCATTERED_SNOW_SHOWERS
            29 -> MIXED_RAIN_SNOW
            30 -> ISOLATED_THUNDERSTORMS
            31 -> MIXED_RAIN_SLEET
            32 -> SLEET
            33 -> SNOW
            34 -> SNOW_SHOWERS
            40 -> DRIZZLE
            41 -> SCATTERED_SHOWERS
            42 -> SLEET
            43 -> SLEET
            44 -> SCATTERED_SNOW_SHOWERS
            45 -> SCATTERED_SNOW_SHOWERS
            46 -> DRIZZLE
            47 -> SLEET
            48 -> SLEET
            49 -> SNOW
            50 -> SNOW_SHOWERS
            else -> NOT_AVAILABLE
        }

        /**
         * Reads the XML as a stream of start tags. Each time tag selects, or creates, the entry
         * keyed by its "to" string, and every later tag is applied to that entry until the next
         * time tag. Several time elements with the same end time therefore merge into one entry.
         */
        private fun parseXml(response: String): Array<YRNOHourlyEntry> {
            val dateTimeFormatter = ISODateTimeFormat.dateTimeParser()
            val hourlyEntryMap = HashMap<String, YRNOHourlyEntry>()

            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            // The string is encoded as UTF-8 bytes, and the parser is told the same charset, so
            // the two agree.
            parser.setInput(IOUtils.toInputStream(response, "UTF-8"), "UTF-8")

            var hourlyEntry: YRNOHourlyEntry? = null
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    val name = parser.name
                    if ("time" == name) {
                        val timeTo = parser.getAttributeValue(null, "to")
                        // The end time is parsed even when the entry already exists; only the
                        // parse made when the entry is created is stored.
                        val dateTime = dateTimeFormatter.parseDateTime(timeTo)
                        if (hourlyEntryMap.containsKey(timeTo)) {
                            hourlyEntry = hourlyEntryMap[timeTo]
                        } else {
                            hourlyEntry = YRNOHourlyEntry(dateTime)
                            hourlyEntryMap[timeTo] = hourlyEntry
                        }
                    }
                    if (hourlyEntry != null) {
                        // A reading is stored only while its field still holds its initial
                        // sentinel, so the first value seen for an end time wins and later
                        // duplicates are ignored. For fields that start at 0f, a parsed 0 leaves
                        // the field open to a later value.
                        if ("temperature" == name && hourlyEntry.temp == Float.MIN_VALUE) {
                            hourlyEntry.temp = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                        } else if ("minTemperature" == name && hourlyEntry.tempMin == Float.MIN_VALUE) {
                            hourlyEntry.tempMin =
                                parser.getAttributeValue(null, "value").toFloatOrNull() ?: Float.MAX_VALUE
                        } else if ("maxTemperature" == name && hourlyEntry.tempMax == Float.MAX_VALUE) {
                            hourlyEntry.tempMax =
                                parser.getAttributeValue(null, "value").toFloatOrNull() ?: Float.MIN_VALUE
                        } else if ("humidity" == name && hourlyEntry.humidity == 0f) {
                            hourlyEntry.humidity =
                                parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                        } else if ("pressure" == name && hourlyEntry.pressure == 0f) {
                            hourlyEntry.pressure = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                        } else if ("windSpeed" == name && hourlyEntry.windSpeed == 0f) {
                            hourlyEntry.windSpeed = parser.getAttributeValue(null, "mps").toFloatOrNull() ?: 0f
                        } else if ("windDirection" == name && hourlyEntry.windDeg == 0f) {
                            hourlyEntry.windDeg = parser.getAttributeValue(null, "deg").toFloatOrNull() ?: 0f
                        } else if ("symbol" == name) {
                            // Symbols are handled differently: every symbol number is collected,
                            // and one that cannot be parsed is stored as NOT_AVAILABLE.code, which
                            // hasValidCode skips.
                            hourlyEntry.addStateCode(
                                parser.getAttributeValue(
                                    null,
                                    "number"
                                ).toIntOrNull() ?: NOT_AVAILABLE.code
                            )
                        } else if ("precipitation" == name && hourlyEntry.rain == 0f) {
                            hourlyEntry.rain = parser.getAttributeValue(null, "value").toFloatOrNull() ?: 0f
                        } else if ("cloudiness" == name && hourlyEntry.clouds == 0f) {
                            hourlyEntry.clouds =
                                parser.getAttributeValue(null, "percent").toFloatOrNull() ?: 0f
                        }
                    }
                }
                eventType = parser.next()
            }
            // HashMap order is arbitrary, so the entries are sorted by date through compareTo.
            // buildWeatherResponse depends on this order to chain validFrom and to group entries
            // into days.
            val entries = hourlyEntryMap.values.toTypedArray()
            entries.sort()
            return entries
        }

        private fun buildWeatherResponse(
            context: Context,
            yrnoHourlyEntries: Array<YRNOHourlyEntry>
        ): WeatherResponse {
            val codes = ArrayList<Int>()
            val dailyForecasts = ArrayList<WeatherDailyForecast>()
            val hourlyForecasts = ArrayList<WeatherHourlyForecast>()
            // These starting values are never read. currentDayForecast stays null until the
            // new-day branch runs, and that branch resets tempMin and tempMax to the entry's
            // temperature first.
            var tempMin = Int.MIN_VALUE.toFloat()
            var tempMax = Int.MAX_VALUE.toFloat()
            // Counts the entries already averaged into currentDayForecast; each running average
            // uses it as the weight of the stored value.
            var summaryCount = 1
            var currentDayHourlyForecast: WeatherHourlyForecast? = null
            var currentDayForecast: WeatherDailyForecast? = null
            var currentDate: DateTime? = null
            var current: WeatherInstant? = null
            for (e in yrnoHourlyEntries) {
                // An entry without a parsed temperature, or without any symbol other than
                // NOT_AVAILABLE.code, is dropped from the current, hourly and daily output alike.
                if (!e.hasValidCode()) {
                    continue
                }
                // The first usable entry becomes the current conditions and is not added to the
                // hourly list or to any day.
                if (null == current) {
                    current = WeatherInstant().apply {
                        e.applyTo(context, this)
                        temperature = e.temp
                    }
                    currentDate = e.dateTime
                } else {
                    val hourlyForecast = WeatherHourlyForecast().apply {
                        e.applyTo(context, this)
                        temperature = e.temp
                        rain = e.rain
                        clouds = e.clouds.toInt()
                        validTo = e.dateTime.millis
                        // Consecutive hourly forecasts are chained, so each starts where the
                        // previous one ended, and a longer step in the feed makes a longer period.
                        // The first one has no predecessor, so it covers the hour before its end
                        // time (3600 * 1000 ms).
                        if (currentDayHourlyForecast != null) {
                            validFrom = currentDayHourlyForecast.validTo
                        } else {
                            validFrom = (e.dateTime.millis - 3600 * 1000)
                        }
                    }
                    hourlyForecasts.add(hourlyForecast)

                    // The day is compared by dayOfYear with the previous usable entry, starting
                    // from the current instant's date. The first hourly entry always starts a new
                    // day, because currentDayForecast is still null.
                    if (currentDate!!.dayOfYear == e.dateTime.dayOfYear && null != currentDayForecast) {
                        codes.addAll(e.stateCodes)
                        tempMin = min(tempMin, e.temp)
                        tempMax = max(tempMax, e.temp)

                        // If YRNO gives daily max/min temperatures, I average them on the
                        // summarized hourly forecast, otherwise I will just use the min/max
                        // values of the hourly forecasts
                        if (e.hasTempMin() && e.hasTempMax()) {
                            currentDayForecast.apply {
                                // Running mean: with summaryCount 2 and a stored minimum of 4, an
                                // entry with minimum 7 gives (4 * 2 + 7) / 3 = 5.
                                this.tempMin = (this.tempMin * summaryCount + e.tempMin) / (summaryCount + 1)
                                this.tempMax = (this.tempMax * summaryCount + e.tempMax) / (summaryCount + 1)
                            }
                        } else {
                            currentDayForecast.apply {
                                // Without daily extremes, the running minimum and maximum of the
                                // hourly temperatures are used: temperatures 5 and then 8 give a
                                // minimum of 5 and a maximum of 8.
                                this.tempMin = tempMin
                                this.tempMax = tempMax
                            }
                        }

                        currentDayForecast.apply {
                            // Pressure, wind, humidity and clouds use the same running mean; a
                            // stored pressure of 1010 with count 1 and an entry of 1020 gives
                            // (1010 + 1020) / 2 = 1015. Rain is summed instead, and the day's code
                            // is recomputed from every symbol number gathered for the day.
                            pressure = (this.pressure * summaryCount + e.pressure) / (summaryCount + 1)
                            windSpeed = (windSpeed * summaryCount + e.windSpeed) / (summaryCount + 1)
                            windDeg = ((windDeg * summaryCount + e.windDeg) / (summaryCount + 1)).toInt()
                            humidity = ((humidity * summaryCount + e.humidity) / (summaryCount + 1)).toInt()
                            rain += e.rain
                            clouds = ((clouds * summaryCount + e.clouds) / (summaryCount + 1)).toInt()
                            code = mapWeatherCode(MathUtils.mode(codes))
                            condition = WeatherUtils.localizeCode(context, code)
                        }

                        summaryCount++
                    } else {
                        // Starting a day clears codes, so the day's code comes only from this
                        // day's entries. The forecast is added to the list at once and then
                        // updated in place by the entries that follow.
                        currentDayForecast = WeatherDailyForecast()
                        codes.clear()
                        dailyForecasts.add(currentDayForecast)
                        tempMin = e.temp
                        tempMax = e.temp
                        summaryCount = 1
                        e.applyTo(context, currentDayForecast)
                        codes.addAll(e.stateCodes)
                        currentDayForecast.tempMin = if (e.hasTempMin()) e.tempMin else tempMin
                        currentDayForecast.tempMax = if (e.hasTempMax()) e.tempMax else tempMax
                        currentDayForecast.rain = e.rain
                        currentDayForecast.clouds = e.clouds.toInt()
                    }
                    // Updated after every hourly entry, so the next day check compares against the
                    // entry just before it.
                    currentDate = e.dateTime
                    currentDayHourlyForecast = hourlyForecast
                }
            }
            // If no entry was usable, an empty WeatherInstant is returned with success false and
            // both forecast arrays empty.
            return WeatherResponse.Builder(current ?: WeatherInstant())
                .withForecast(dailyForecasts.toTypedArray())
                .withHourlyForecast(hourlyForecasts.toTypedArray())
                .withSuccess(null != current)
                .build()
        }
    }

    /**
     * Gathers the readings that share one end time. Entries order by dateTime, which is what
     * parseXml sorts on.
     */
    private class YRNOHourlyEntry(val dateTime: DateTime) :
        Comparable<YRNOHourlyEntry> {
        /**
         * Float.MIN_VALUE for temp and tempMin and Float.MAX_VALUE for tempMax mean "not parsed
         * yet". parseXml, hasTempMin, hasTempMax and hasValidCode all test these exact values.
         */
        var temp = Float.MIN_VALUE
        var tempMin = Float.MIN_VALUE
        var tempMax = Float.MAX_VALUE
        var windSpeed = 0f
        var windDeg = 0f
        var pressure = 0f
        var humidity = 0f
        var rain = 0f
        var clouds = 0f
        val stateCodes = ArrayList<Int>()

        fun addStateCode(code: Int) {
            stateCodes.add(code)
        }

        override fun compareTo(other: YRNOHourlyEntry) = dateTime.compareTo(other.dateTime)

        /**
         * Sets only the fields shared by every WeatherCondition; callers set temperature, rain and
         * clouds themselves. The code is mapWeatherCode applied to MathUtils.mode of the collected
         * symbol numbers, and windDeg and humidity are truncated to Int.
         */
        fun applyTo(context: Context, cond: WeatherCondition) {
            val code = mapWeatherCode(MathUtils.mode(stateCodes))
            cond.windDeg = windDeg.toInt()
            cond.windSpeed = windSpeed
            cond.humidity = humidity.toInt()
            cond.pressure = pressure
            cond.code = code
            cond.condition = WeatherUtils.localizeCode(context, code)
        }

        fun hasTempMax() = tempMax != Float.MAX_VALUE

        fun hasTempMin() = tempMin != Float.MIN_VALUE

        fun hasValidCode(): Boolean {
            // Needs both a parsed temperature and at least one symbol number that is not
            // NOT_AVAILABLE.code; an entry with no symbols at all returns false.
            if (temp != Float.MIN_VALUE) {
                for (code in stateCodes) {
                    if (code != NOT_AVAILABLE.code) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
